// Stand-in for the school's job-portal server (the real one can't be had): routes of teach-ins, job fairs, campus notices, lectures, bookmarks, calendar (issue 9).
package stub;

final class CampusRoutes {
	static void register() {
	}
}
