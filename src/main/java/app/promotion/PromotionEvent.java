/*
 * Carries an integer result code from PromotionManager to EventBus subscribers.
 */
package app.promotion;

public class PromotionEvent {
    public int resultCode;
    public PromotionEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
