/*
 * Acts as both the Spring configuration and the embedding model: a quantized MiniLM ONNX model
 * sits behind Spring AI's EmbeddingModel and feeds an in-memory SimpleVectorStore, and component
 * scanning picks up the retriever service. The main method loads matching text resources into the
 * store, runs a query with an optional filter, and prints each hit's score, source and text.
 */
package alremex.rag.retriever;

import java.util.ArrayList;
import java.util.List;

import org.springframework.ai.document.Document;
import org.springframework.ai.embedding.Embedding;
import org.springframework.ai.embedding.EmbeddingModel;
import org.springframework.ai.embedding.EmbeddingRequest;
import org.springframework.ai.embedding.EmbeddingResponse;
import org.springframework.ai.rag.Query;
import org.springframework.ai.reader.TextReader;
import org.springframework.ai.vectorstore.SimpleVectorStore;
import org.springframework.ai.vectorstore.VectorStore;
import org.springframework.ai.vectorstore.filter.FilterExpressionTextParser;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;

import dev.langchain4j.model.embedding.onnx.allminilml6v2q.AllMiniLmL6V2QuantizedEmbeddingModel;

@Configuration
@ComponentScan
public class Example implements EmbeddingModel {
	/**
	 * Built once with the configuration and shared by every embedding call.
	 */
	private final AllMiniLmL6V2QuantizedEmbeddingModel miniLm = new AllMiniLmL6V2QuantizedEmbeddingModel();

	@Bean
	VectorStore vectorStore() {
		return SimpleVectorStore.builder(this).build();
	}

	@Override
	public EmbeddingResponse call(EmbeddingRequest request) {
		List<Embedding> embeddings = new ArrayList<>();
		for (String text : request.getInstructions()) {
			// The size before adding is the index, so texts get 0, 1, 2 in request order.
			embeddings.add(new Embedding(miniLm.embed(text).content().vector(), embeddings.size()));
		}
		return new EmbeddingResponse(embeddings);
	}

	@Override
	public float[] embed(Document document) {
		return embed(document.getText());
	}

	public static void main(String[] args) throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class)) {
			// args[0] is a resource pattern such as "classpath:*.txt", args[1] the query text, and
			// an optional args[2] a filter such as "topic == 'cats'".
			for (Resource resource : context.getResources(args[0])) {
				context.getBean(VectorStore.class).add(new TextReader(resource).get());
			}
			DocumentRetrieverService service = context.getBean("documentRetrieverService", DocumentRetrieverService.class);
			Query query = new Query(args[1]);
			List<Document> documents = args.length > 2
					? service.retrieve(query, new FilterExpressionTextParser().parse(args[2]))
					: service.retrieve(query);
			documents.forEach(document -> System.out.println(
					document.getScore() + " " + document.getMetadata().get("source") + " " + document.getText()));
		}
	}
}
