/*
 * STAND-IN for the predictions game's server (pronos API), made for this project; part of the
 * stand-in backend (StandIn.java). It answers every "action" of the app's pronos workers on
 * app-sport.sportsapi.example (GET keys in the query, POST keys in the form body; "sig" is not
 * checked). Teams, rounds, other players with their forecasts, rules and trophies come from
 * stubs/data/app-sport.sportsapi.example/game.json; the app's users (by id_user_fb or
 * id_user_canal), their zone, favourite team, forecasts, season standings forecast and leagues are
 * kept in memory, so what one action writes the next reads; the leagues start from the game file's.
 * Points: the right result scores 1, the exact score of the grand match (is_top) 3; a match without
 * a score has no points yet. A round of status 1 is played (its results and rankings are read
 * through getRounds), one of status 2 is open to forecasts (getMatchs, setMatchsForecasts).
 * getRounds lists the rounds alone (id and status): their matches come with getMatchs and
 * getMatchsForecasts. An account exists for an email that a player or a user of the game has.
 */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
class Pronos {
    static final String HOST = "app-sport.sportsapi.example";

    /** Users by "fb:<id_user_fb>" or "canal:<id_user_canal>" (a linked user is under both). */
    static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Object>> LEAGUES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();

    static void reset() {
        USERS.clear();
        LEAGUES.clear();
        NEXT.set(100);
        try {
            for (Object o : (List<Object>) game().get("leagues")) {
                LEAGUES.put(String.valueOf(((Map<String, Object>) o).get("id_league")), (Map<String, Object>) o);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized StandIn.Reply handle(StandIn.Req r) throws Exception {
        return StandIn.json(run(String.valueOf(r.get("action")), r.params));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> data(Object d) {
        return map("data", d);
    }

    private static Map<String, Object> error(int code, String message) {
        return data(map("error", code, "error_msg", message));
    }

    private static Map<String, Object> ok() {
        return error(0, "");
    }

    private static Map<String, Object> game() throws Exception {
        return (Map<String, Object>) StandIn.Json.parse(StandIn.file(HOST, "/game.json"));
    }

    private static Object run(String action, Map<String, String> p) throws Exception {
        Map<String, Object> game = game();
        Map<String, Object> me = me(p);
        switch (action) {
        case "batch":
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) StandIn.Json.parse(p.get("requests"))) {
                Map<String, Object> req = (Map<String, Object>) o;
                Map<String, String> sub = new LinkedHashMap<>(p);
                ((Map<String, Object>) req.get("params")).forEach((k, v) -> sub.put(k, String.valueOf(v)));
                out.add(((Map<String, Object>) run((String) req.get("action"), sub)).get("data"));
            }
            return data(out);
        case "getRounds":
            List<Object> ids = new ArrayList<>();
            for (Object r : (List<Object>) game.get("rounds")) {
                ids.add(map("id_round", ((Map<String, Object>) r).get("id_round"), "status", ((Map<String, Object>) r).get("status")));
            }
            return data(ids);
        case "getMatchs":
            return data(rounds(game, 2L, null));
        case "getMatchsForecasts":
            Map<String, Object> league = LEAGUES.get(String.valueOf(p.get("id_league")));
            for (Map<String, Object> round : rounds(game, null, league)) {
                if (String.valueOf(round.get("id_round")).equals(p.get("id_round"))) {
                    return data(round);
                }
            }
            return error(5, "Journée inconnue");
        case "getTeams":
            return data(game.get("teams"));
        case "checkExistingUserAccountByEmailId":
            for (Map<String, Object> u : players(game)) {
                if (p.get("email") != null && p.get("email").equalsIgnoreCase((String) u.get("email"))) {
                    return data(map("status", 1));
                }
            }
            return data(map("status", 0));
        case "getRules":
            return data(game.get("rules"));
        case "registerFbUser":
            return map("status", registerFb(p) ? 1 : 0);
        case "registerCanalUser":
            return registerCanal(game, p);
        case "getUserInfo":
            return data(me == null ? map("is_registered", 0, "id_team_favorite", -1, "id_zone", 1) : info(game, me));
        case "getRanking":
            return data(ranking(game, p.get("type"), p.get("id_league"), p.get("id_round"), p.get("id_zone"), me));
        default:
            break;
        }
        if (me == null) {
            return "setUserZone".equals(action) ? data(map("error", "2", "error_msg", "Utilisateur inconnu"))
                    : "getUserFavoriteTeam".equals(action) ? data(map("error", map("error", 2, "error_msg", "Utilisateur inconnu")))
                    : error(2, "Utilisateur inconnu");
        }
        switch (action) {
        case "setUserZone":
            me.put("id_zone", Long.valueOf(p.get("id_zone")));
            return data(map("error", "0", "error_msg", ""));
        case "setUserInfo":
            Map<String, Object> in = (Map<String, Object>) StandIn.Json.parse(p.get("info"));
            me.put("email", in.get("email"));
            me.put("zip", in.get("zip"));
            me.put("fname", in.get("first_name"));
            me.put("lname", in.get("last_name"));
            me.put("gender", in.get("gender"));
            me.put("is_optin", in.get("is_optin"));
            return ok();
        case "getUserFavoriteTeam":
            Map<String, Object> team = team(game, me.get("id_team_favorite"));
            return data(map("id_team", team == null ? -1 : team.get("id_team"), "name", team == null ? "" : team.get("name")));
        case "setUserFavoriteTeam":
            if (team(game, Long.valueOf(p.get("id_team"))) == null) {
                return error(6, "Équipe inconnue");
            }
            me.put("id_team_favorite", Long.valueOf(p.get("id_team")));
            return ok();
        case "getForecastRanking":
            List<Object> teams = new ArrayList<>();
            for (Object id : (List<Object>) me.get("standings")) {
                teams.add(team(game, id));
            }
            return data(teams);
        case "setForecastRanking":
            List<Object> ranks = (List<Object>) StandIn.Json.parse(p.get("teams"));
            ranks.sort(Comparator.comparingLong(t -> (Long) ((Map<String, Object>) t).get("position")));
            List<Object> ids = new ArrayList<>();
            for (Object t : ranks) {
                ids.add(((Map<String, Object>) t).get("id_team"));
            }
            me.put("standings", ids);
            return ok();
        case "setMatchsForecasts":
            return forecast(game, me, (List<Object>) StandIn.Json.parse(p.get("matchs")));
        case "getUserRanking":
            return data(userRanking(game, me));
        case "getUserTrophies":
            List<Object> trophies = new ArrayList<>();
            int made = ((Map<String, Object>) me.get("forecasts")).size();
            for (Object o : (List<Object>) game.get("trophies")) {
                Map<String, Object> t = new LinkedHashMap<>((Map<String, Object>) o);
                t.put("unlocked", made >= (Long) t.remove("min_forecasts") ? 1 : 0);
                trophies.add(t);
            }
            return data(trophies);
        default:
            return leagues(action, p, me);
        }
    }

    // ---- users ------------------------------------------------------------------------------

    /** The user of the login parameters: Facebook id and token, else Canal id and token. */
    private static Map<String, Object> me(Map<String, String> p) {
        String key = !empty(p.get("id_user_fb")) ? "fb:" + p.get("id_user_fb") : "canal:" + p.get("id_user_canal");
        String token = key.startsWith("fb:") ? p.get("token_fb") : p.get("token_canal");
        return empty(token) ? null : USERS.get(key);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static Map<String, Object> newUser(String id, String type, String nickname) {
        return map("id", id, "id_app", String.valueOf(NEXT.incrementAndGet()), "fname", "", "lname", "", "nickname", nickname,
                "type", type, "email", "", "zip", "", "gender", "", "is_optin", false, "id_zone", 1L, "id_team_favorite", -1L,
                "forecasts", new LinkedHashMap<String, Object>(), "standings", new ArrayList<Object>());
    }

    private static boolean registerFb(Map<String, String> p) {
        String id = p.get("id_user_fb");
        if (empty(id) || empty(p.get("token_fb"))) {
            return false;
        }
        Map<String, Object> u = USERS.computeIfAbsent("fb:" + id, k -> newUser(id, "fb", "joueur" + id));
        if (!empty(p.get("token_canal")) && !empty(p.get("id_user_canal"))) {
            u.put("email", p.get("email_canal"));
            USERS.put("canal:" + p.get("id_user_canal"), u);
        }
        return true;
    }

    private static Map<String, Object> registerCanal(Map<String, Object> game, Map<String, String> p) {
        String id = p.get("id_user_canal");
        String nickname = p.get("nickname");
        if (empty(id) || empty(p.get("token_canal")) || empty(nickname)) {
            return error(1, "Paramètres manquants");
        }
        for (Map<String, Object> u : players(game)) {
            if (u != USERS.get("canal:" + id) && nickname.equalsIgnoreCase((String) u.get("nickname"))) {
                return error(4, "Ce pseudo est déjà utilisé");
            }
        }
        USERS.computeIfAbsent("canal:" + id, k -> newUser(id, "canal", nickname)).put("nickname", nickname);
        return data(map("status", 1));
    }

    private static Map<String, Object> user(Map<String, Object> u) {
        return map("id", u.get("id"), "id_app", u.get("id_app"), "fname", u.get("fname"), "lname", u.get("lname"),
                "nickname", u.get("nickname"), "type", u.get("type"));
    }

    private static Map<String, Object> info(Map<String, Object> game, Map<String, Object> me) {
        List<Map<String, Object>> board = board(game, null, x -> true);
        Map<String, Object> mine = find(board, me);
        return map("id", me.get("id"), "nickname", me.get("nickname"), "first_name", me.get("fname"), "last_name", me.get("lname"),
                "email", me.get("email"), "zip", me.get("zip"), "gender", me.get("gender"), "id_team_favorite", me.get("id_team_favorite"),
                "is_registered", 1, "points", String.valueOf(mine.get("points")), "ranking", String.valueOf(mine.get("position")),
                "is_optin", String.valueOf(Boolean.TRUE.equals(me.get("is_optin")) ? 1 : 0), "id_zone", me.get("id_zone"));
    }

    /** The players of the game file and the app's users, each once. */
    private static Collection<Map<String, Object>> players(Map<String, Object> game) {
        Set<Map<String, Object>> all = new LinkedHashSet<>();
        for (Object o : (List<Object>) game.get("players")) {
            all.add((Map<String, Object>) o);
        }
        all.addAll(USERS.values());
        return all;
    }

    private static Map<String, Object> team(Map<String, Object> game, Object id) {
        for (Object t : (List<Object>) game.get("teams")) {
            if (String.valueOf(((Map<String, Object>) t).get("id_team")).equals(String.valueOf(id))) {
                return (Map<String, Object>) t;
            }
        }
        return null;
    }

    // ---- rounds and forecasts ---------------------------------------------------------------

    /** Rounds (of a status, or all) with the forecasts of every player, or of a league's members. */
    private static List<Map<String, Object>> rounds(Map<String, Object> game, Long status, Map<String, Object> league) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) game.get("rounds")) {
            Map<String, Object> round = (Map<String, Object>) o;
            if (status != null && !status.equals(round.get("status"))) {
                continue;
            }
            for (Object m : (List<Object>) round.get("matchs")) {
                Map<String, Object> match = (Map<String, Object>) m;
                List<Object> pronos = new ArrayList<>();
                for (Map<String, Object> player : players(game)) {
                    Map<String, Object> all = (Map<String, Object>) player.get("forecasts");
                    List<Object> f = (List<Object>) all.get(String.valueOf(match.get("id_match")));
                    if (f != null && (league == null || member(league, player))) {
                        pronos.add(prono(match, f, player));
                    }
                }
                match.put("users_forecasts", pronos);
            }
            round.put("bonus", new ArrayList<>());
            out.add(round);
        }
        return out;
    }

    /** A forecast is [score_1, score_2]: scores for the grand match, 1/0 flags (home, away) otherwise. */
    private static Map<String, Object> prono(Map<String, Object> match, List<Object> f, Map<String, Object> player) {
        long a = (Long) f.get(0), b = (Long) f.get(1);
        boolean top = Long.valueOf(1).equals(match.get("is_top"));
        long bet = top ? Long.signum(a - b) : a == 1 ? 1 : b == 1 ? -1 : 0;
        return map("score_1", top ? a : -1, "score_2", top ? b : -1, "points", points(match, f),
                "bet_status", bet > 0 ? 1 : bet == 0 ? 2 : 3, "user", user(player));
    }

    private static long points(Map<String, Object> match, List<Object> f) {
        Object s1 = ((Map<String, Object>) match.get("team_1")).get("score");
        Object s2 = ((Map<String, Object>) match.get("team_2")).get("score");
        if (s1 == null || s2 == null) {
            return -1;
        }
        long a = (Long) f.get(0), b = (Long) f.get(1), x = (Long) s1, y = (Long) s2;
        if (Long.valueOf(1).equals(match.get("is_top"))) {
            return a == x && b == y ? 3 : Long.signum(a - b) == Long.signum(x - y) ? 1 : 0;
        }
        long bet = a == 1 ? 1 : b == 1 ? -1 : 0;
        return bet == Long.signum(x - y) ? 1 : 0;
    }

    private static Object forecast(Map<String, Object> game, Map<String, Object> me, List<Object> matchs) {
        long now = System.currentTimeMillis() / 1000;
        for (Object o : matchs) {
            Map<String, Object> f = (Map<String, Object>) o;
            Map<String, Object> match = null;
            for (Map<String, Object> round : rounds(game, 2L, null)) {
                for (Object m : (List<Object>) round.get("matchs")) {
                    if (((Map<String, Object>) m).get("id_match").equals(f.get("id_match"))) {
                        match = (Map<String, Object>) m;
                    }
                }
            }
            if (match == null || (Long) match.get("date_start") <= now) {
                return error(3, "Les pronostics de ce match sont fermés");
            }
            List<Object> pair = new ArrayList<>();
            pair.add(f.get("score_1"));
            pair.add(f.get("score_2"));
            ((Map<String, Object>) me.get("forecasts")).put(String.valueOf(f.get("id_match")), pair);
        }
        return ok();
    }

    // ---- rankings ---------------------------------------------------------------------------

    /** Players passing the filter, by points (of one round, or all) then nickname, with positions. */
    private static List<Map<String, Object>> board(Map<String, Object> game, String round, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> player : players(game)) {
            if (!filter.test(player)) {
                continue;
            }
            long total = 0;
            for (Object r : (List<Object>) game.get("rounds")) {
                if (round != null && !round.equals(String.valueOf(((Map<String, Object>) r).get("id_round")))) {
                    continue;
                }
                for (Object m : (List<Object>) ((Map<String, Object>) r).get("matchs")) {
                    List<Object> f = (List<Object>) ((Map<String, Object>) player.get("forecasts"))
                            .get(String.valueOf(((Map<String, Object>) m).get("id_match")));
                    total += f == null ? 0 : Math.max(0, points((Map<String, Object>) m, f));
                }
            }
            rows.add(map("points", total, "user", user(player)));
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> -(Long) row.get("points"))
                .thenComparing(row -> String.valueOf(((Map<String, Object>) row.get("user")).get("nickname"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("position", i + 1);
        }
        return rows;
    }

    private static Map<String, Object> find(List<Map<String, Object>> board, Map<String, Object> me) {
        for (Map<String, Object> row : board) {
            if (((Map<String, Object>) row.get("user")).get("id").equals(me.get("id"))) {
                return map("position", row.get("position"), "total", board.size(), "points", row.get("points"));
            }
        }
        return map("position", 0, "total", board.size(), "points", 0);
    }

    private static Predicate<Map<String, Object>> filter(String type, String leagueId, String zone, Map<String, Object> me) {
        switch (type == null ? "general" : type) {
        case "friends":
            return x -> me != null && (x == me || friends(me, x));
        case "favorite":
            return x -> me != null && String.valueOf(me.get("id_team_favorite")).equals(String.valueOf(x.get("id_team_favorite")));
        case "league":
            Map<String, Object> league = LEAGUES.get(String.valueOf(leagueId));
            return x -> league != null && member(league, x);
        default:
            return x -> empty(zone) || "0".equals(zone) || zone.equals(String.valueOf(x.get("id_zone")));
        }
    }

    private static List<Map<String, Object>> ranking(Map<String, Object> game, String type, String league, String round, String zone,
            Map<String, Object> me) {
        return board(game, empty(round) ? null : round, filter(type, league, zone, me));
    }

    private static Map<String, Object> userRanking(Map<String, Object> game, Map<String, Object> me) {
        Map<String, Object> general = find(board(game, null, filter("general", null, null, me)), me);
        Map<String, Object> res = map("general", general, "friends", find(board(game, null, filter("friends", null, null, me)), me),
                "favorite", find(board(game, null, filter("favorite", null, null, me)), me), "user", user(me));
        List<Object> leagues = new ArrayList<>();
        for (Map<String, Object> league : LEAGUES.values()) {
            if (member(league, me)) {
                Map<String, Object> row = find(board(game, null, x -> member(league, x)), me);
                row.put("id_league", league.get("id_league"));
                row.put("name", league.get("name"));
                row.put("rounds", roundRankings(game, me, x -> member(league, x)));
                leagues.add(row);
            }
        }
        res.put("leagues", leagues);
        res.put("rounds", roundRankings(game, me, x -> true));
        return res;
    }

    /** The user's ranking in each round among the players passing the filter, by round id. */
    private static Map<String, Object> roundRankings(Map<String, Object> game, Map<String, Object> me,
            Predicate<Map<String, Object>> filter) {
        Map<String, Object> rounds = new LinkedHashMap<>();
        for (Object r : (List<Object>) game.get("rounds")) {
            Object id = ((Map<String, Object>) r).get("id_round");
            Map<String, Object> row = find(board(game, String.valueOf(id), filter), me);
            row.put("id_round", id);
            row.put("n_round", id);
            rounds.put(String.valueOf(id), row);
        }
        return rounds;
    }

    // ---- leagues ----------------------------------------------------------------------------

    private static boolean member(Map<String, Object> league, Map<String, Object> player) {
        for (Object m : (List<Object>) league.get("members")) {
            if (String.valueOf(((Map<String, Object>) m).get("id_user_fb")).equals(player.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean friends(Map<String, Object> me, Map<String, Object> other) {
        for (Map<String, Object> league : LEAGUES.values()) {
            if (member(league, me) && member(league, other)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> members(Map<String, Object> league, String ownerId, String ownerName) {
        Map<String, Object> byId = new LinkedHashMap<>();
        for (Object o : (List<Object>) league.get("members")) {
            Map<String, Object> m = (Map<String, Object>) o;
            byId.put(String.valueOf(m.get("id")), map("name", m.get("name"), "id_user_fb", String.valueOf(m.get("id"))));
        }
        byId.putIfAbsent(ownerId, map("name", ownerName, "id_user_fb", ownerId));
        return new ArrayList<>(byId.values());
    }

    private static Object leagues(String action, Map<String, String> p, Map<String, Object> me) throws Exception {
        String fb = p.get("id_user_fb");
        if (!"fb".equals(me.get("type")) || empty(fb)) {
            return error(7, "Ligues réservées aux joueurs Facebook");
        }
        Map<String, Object> league = LEAGUES.get(String.valueOf(p.get("id_league")));
        boolean owner = league != null && fb.equals(String.valueOf(league.get("id_owner_fb")));
        switch (action) {
        case "getUserLeagues":
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> l : LEAGUES.values()) {
                if (member(l, me)) {
                    mine.add(l);
                }
            }
            return data(mine);
        case "createLeague":
            Map<String, Object> in = (Map<String, Object>) StandIn.Json.parse(p.get("league"));
            String id = String.valueOf(NEXT.incrementAndGet());
            LEAGUES.put(id, map("id_league", Long.valueOf(id), "id_owner_fb", Long.valueOf(fb), "name", in.get("name"),
                    "members", members(in, fb, (String) me.get("nickname"))));
            return ok();
        case "updateLeague":
            if (!owner) {
                return error(8, "Seul le créateur peut modifier la ligue");
            }
            Map<String, Object> edit = (Map<String, Object>) StandIn.Json.parse(p.get("league"));
            league.put("name", edit.get("name"));
            league.put("members", members(edit, fb, (String) me.get("nickname")));
            return ok();
        case "deleteLeague":
            if (!owner) {
                return error(8, "Seul le créateur peut supprimer la ligue");
            }
            LEAGUES.remove(String.valueOf(p.get("id_league")));
            return ok();
        case "leaveLeague":
            if (league == null || !member(league, me)) {
                return error(5, "Ligue inconnue");
            }
            ((List<Object>) league.get("members")).removeIf(m -> fb.equals(((Map<String, Object>) m).get("id_user_fb")));
            return ok();
        default:
            return error(9, "Action inconnue");
        }
    }
}
