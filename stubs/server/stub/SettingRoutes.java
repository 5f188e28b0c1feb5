// Stand-in for the school's job-portal server (the real one can't be had): routes of home tabs, mine page, settings, web pages (issue 7).
package stub;

final class SettingRoutes {
	static void register() {
	}
}
