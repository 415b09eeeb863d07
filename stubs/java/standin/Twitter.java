package standin;

import java.util.Set;

class Twitter {
    static final Set<String> HOSTS = Set.of("api.twitter.example");

    static void reset() {
    }

    static StandIn.Reply handle(StandIn.Req r) {
        return StandIn.notFound();
    }
}
