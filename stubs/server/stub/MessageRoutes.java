// Stand-in for the school's job-portal server (the real one can't be had): routes of career guides, message columns, push polling, message centre (issue 10).
package stub;

final class MessageRoutes {
	static void register() {
	}
}
