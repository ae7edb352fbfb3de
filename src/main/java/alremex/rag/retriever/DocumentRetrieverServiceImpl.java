/*
 * Finds documents similar to a query in the injected vector store, with an optional metadata
 * filter. The two-argument methods fill in the default threshold and top-K and delegate to the
 * four-argument forms. Those build a new Spring AI retriever on every call from the store and the
 * given settings.
 */
package alremex.rag.retriever;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ai.document.Document;
import org.springframework.ai.rag.Query;
import org.springframework.ai.rag.retrieval.search.DocumentRetriever;
import org.springframework.ai.rag.retrieval.search.VectorStoreDocumentRetriever;
import org.springframework.ai.vectorstore.VectorStore;
import org.springframework.ai.vectorstore.filter.Filter;
import org.springframework.stereotype.Service;

@Service("documentRetrieverService")
public class DocumentRetrieverServiceImpl implements DocumentRetrieverService {
	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentRetrieverServiceImpl.class);
	private final VectorStore vectorStore;
	//adjust if needed: higher = closer, 1 full match and 0 to return unrelated
	private static final double DEFAULT_SIMILARITY_THRESHOLD = 0.75;
	//adjust if needed
	private static final int DEFAULT_TOP_K = 20;

	public DocumentRetrieverServiceImpl(VectorStore vectorStore) {
		this.vectorStore = vectorStore;
	}

	@Override
	public List<Document> retrieve(Query query) {
		// With the defaults, retrieve(q) becomes retrieve(q, 0.75, 20), so it returns at most 20
		// documents scoring at least 0.75.
		return this.retrieve(query, DEFAULT_SIMILARITY_THRESHOLD, DEFAULT_TOP_K);
	}

	@Override
	public List<Document> retrieve(Query query, double similarityThreshold, int topK) {
		// The retriever's settings are fixed when it is built, so a new one is built for each
		// call's threshold and top-K.
		DocumentRetriever retriever = VectorStoreDocumentRetriever.builder()
				.vectorStore(vectorStore)
				.similarityThreshold(similarityThreshold)
				.topK(topK)
				.build();

		return retriever.retrieve(query);
	}

	@Override
	public List<Document> retrieve(Query query, Filter.Expression expression) {
		return this.retrieve(query, expression, DEFAULT_SIMILARITY_THRESHOLD, DEFAULT_TOP_K);
	}

	@Override
	public List<Document> retrieve(Query query, Filter.Expression expression, double similarityThreshold, int topK) {
		DocumentRetriever retriever = VectorStoreDocumentRetriever.builder()
				.vectorStore(vectorStore)
				.similarityThreshold(similarityThreshold)
				.topK(topK)
				.filterExpression(expression)
				.build();

		return retriever.retrieve(query);
	}
}
