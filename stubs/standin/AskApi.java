/*
 * Stand-in backend, questions and answers (someone's Q&A page, asking, answering, refusing, deleting, liking answers).
 */
package standin;

class AskApi {

	AskApi(final CircleServer server, final Store store) {
	}
}
