package alremex.rag.retriever;

import java.util.List;

import org.springframework.ai.document.Document;
import org.springframework.ai.rag.Query;
import org.springframework.ai.vectorstore.filter.Filter;

public interface DocumentRetrieverService {
	/**
	 * Documents similar to the query.
	 * @param query
	 * @return
	 */
	List<Document> retrieve(Query query);

	/**
	 * Documents similar to the query within the similarity threshold.
	 * @param query
	 * @param similarityThreshold [0, 1]; 1 full match and 0 to return unrelated
	 * @param topK
	 * @return
	 */
	List<Document> retrieve(Query query, double similarityThreshold, int topK);

	/**
	 * Uses the default threshold and topK, and returns only documents whose metadata match the
	 * expression.
	 */
	List<Document> retrieve(Query query, Filter.Expression expression);

	/**
	 * Filtered variant with an explicit threshold and topK.
	 */
	List<Document> retrieve(Query query, Filter.Expression expression, double similarityThreshold, int topK);
}
