// Part of the server stand-in (see StubServer): cash-out and bank cards (issue 8).
package server;

final class CashEndpoints {
    private CashEndpoints() {
    }

    static void register(StubServer server) {
    }
}
