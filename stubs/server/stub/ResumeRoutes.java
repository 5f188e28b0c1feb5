// Stand-in for the school's job-portal server (the real one can't be had): routes of the resume editor and the avatar (issue 11).
package stub;

final class ResumeRoutes {
	static void register() {
	}
}
