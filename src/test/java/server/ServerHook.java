package server;

/** Tests only: the store purchases the replacement server may verify. */
public final class ServerHook {

    private ServerHook() {
    }

    /** Records a completed store purchase that a premium request may then verify. */
    public static void addPurchase(FeastServer server, String receipt, String productId) {
        server.accounts.addPurchase(receipt, productId);
    }
}
