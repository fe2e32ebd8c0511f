// Part of the server stand-in (see StubServer): what the web shell calls at start and on resume.
package server;

final class ShellEndpoints {
    private ShellEndpoints() {
    }

    static void register(StubServer server) {
    }
}
