// Part of the server stand-in (see StubServer): registers each group of endpoints.
package server;

final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StubServer server) {
        ShellEndpoints.register(server);
    }
}
