// Part of the server stand-in (see StubServer): settings, passwords, name, address, certification and feedback (issue 9).
package server;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StubServer server) {
    }
}
