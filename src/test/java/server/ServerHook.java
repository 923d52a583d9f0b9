package server;

/** Tests only: the store purchases the replacement server may verify, and its premium promotion. */
public final class ServerHook {

    private ServerHook() {
    }

    /** Records a completed store purchase that a premium request may then verify. */
    public static void addPurchase(FeastServer server, String receipt, String productId) {
        server.accounts.addPurchase(receipt, productId);
    }

    /** Runs the server's premium promotion, or ends it (it is off unless a test runs it). */
    public static void setPromotionOngoing(FeastServer server, boolean ongoing) {
        server.accounts.promotionOngoing = ongoing;
    }
}
