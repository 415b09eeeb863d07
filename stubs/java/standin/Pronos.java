package standin;

class Pronos {
    static final String HOST = "app-sport.sportsapi.example";

    static void reset() {
    }

    static StandIn.Reply handle(StandIn.Req r) {
        return StandIn.notFound();
    }
}
