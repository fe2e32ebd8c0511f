// Part of the server stand-in (see StubServer): the endpoint groups and their seed files.
package server;

final class Endpoints {
    private Endpoints() {
    }

    /** Seed files read at each reset, in order: the accounts, then each group's own data. */
    static final String[] SEEDS = {"seed.json", "shell.json", "orders.json", "repair.json", "masters.json",
            "cash.json", "account.json", "scan.json"};

    static void registerAll(StubServer server) {
        ShellEndpoints.register(server);
        OrderEndpoints.register(server);
        RepairEndpoints.register(server);
        MasterEndpoints.register(server);
        CashEndpoints.register(server);
        AccountEndpoints.register(server);
        ScanEndpoints.register(server);
    }
}
