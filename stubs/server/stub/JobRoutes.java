// Stand-in for the school's job-portal server (the real one can't be had): routes of recommended jobs, job intention, search, job detail, company (issue 8).
package stub;

final class JobRoutes {
	static void register() {
	}
}
