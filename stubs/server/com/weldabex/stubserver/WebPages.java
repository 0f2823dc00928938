package com.weldabex.stubserver;

/**
 * The site's pages that the app's screens open in their web view, each in its plainest form with
 * a title: the features page (About), the user agreement (registration) and a user's level pages
 * (a profile's active-day, charm and wealth rows, which name the level and the user in the query).
 * The discover menu's page and the ads' pages are served with the files (StubServers, TuiboApi).
 */
public class WebPages {

    static void register(ApiServer api, State state) {
        api.on("biz/mbsamp.html", req -> new ApiServer.Page("Features",
                "<p>Chat one to one with your friends: text, pictures, voice and emoticons.</p>"
                        + "<p>Chat rooms with mics and gifts, posts, people nearby and the rich list.</p>"));
        api.on("biz/mbsamp/useragree.html", req -> new ApiServer.Page("User agreement",
                "<p>By registering you agree to use the service lawfully and to keep your password safe.</p>"));
        api.on("biz/level/user", req -> level(state, req, "Active level", "activeDayLevel", "activeDayNext"));
        api.on("biz/level/charm", req -> level(state, req, "Charm level", "activeCharmLevel", "activeCharmNext"));
        api.on("biz/level/wealth", req -> level(state, req, "Wealth level", "activeWealthLevel", "activeWealthNext"));
    }

    /** A level page: the user the query names, the level and what the next one takes. */
    private static ApiServer.Page level(State state, ApiServer.Request req, String title, String level, String next) {
        String nick;
        synchronized (state) {
            State.User user = state.users.get(req.param("uin"));
            nick = user == null ? "" : user.nick;
        }
        return new ApiServer.Page(title, "<p>" + nick + "</p><p>" + title + ": " + req.param(level) + "</p><p>Next: "
                + req.param(next) + "</p>");
    }
}
