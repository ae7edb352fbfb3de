/*
 * Checks the retriever service against an in-memory vector store seeded once with three short
 * documents. One cat-related query is run with default settings, with explicit numeric limits and
 * with metadata filters, and the returned ids are checked.
 */
package alremex.rag.retriever;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.ai.document.Document;
import org.springframework.ai.rag.Query;
import org.springframework.ai.vectorstore.VectorStore;
import org.springframework.ai.vectorstore.filter.FilterExpressionTextParser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class DocumentRetrieverServiceTest {
	private static final Query CATS = new Query("Cats purr and hunt mice");

	@Autowired
	private DocumentRetrieverService documentRetrieverService;

	/**
	 * Runs once before all tests, with the store injected by the Spring extension. Only the cats
	 * document gets a topic key, which lets the filters tell it apart.
	 */
	@BeforeAll
	static void fill(@Autowired VectorStore vectorStore) {
		vectorStore.add(List.of(new Document("cats", "Cats purr and chase mice.", Map.of("topic", "cats")),
				new Document("dogs", "Dogs bark and fetch balls.", Map.of()),
				new Document("banking", "Banks lend money.", Map.of())));
	}

	@Test
	void retrievesWithinTheLimitsAndTheFilter() {
		assertThat(documentRetrieverService.retrieve(CATS)).map(Document::getId).containsExactly("cats");
		assertThat(documentRetrieverService.retrieve(CATS, 0, 2)).map(Document::getId).containsExactly("cats", "dogs");
		// The test expects documents without a topic key to fail this filter too, so nothing
		// matches.
		assertThat(documentRetrieverService.retrieve(CATS, new FilterExpressionTextParser().parse("topic != 'cats'"))).isEmpty();
		assertThat(documentRetrieverService.retrieve(CATS, new FilterExpressionTextParser().parse("topic == 'cats'"), 0, 20)).map(Document::getId).containsExactly("cats");
	}
}
