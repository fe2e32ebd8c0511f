// Part of the server stand-in (see StubServer): orders, search, grabbing, order details, finishing and rescheduling (issue 5).
package server;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(StubServer server) {
    }
}
