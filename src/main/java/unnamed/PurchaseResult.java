package unnamed;

/**
 * A purchase the store reported: product id, token, the purchase JSON and its signature.
 */
public class PurchaseResult {
    private String productId;
    private String purchaseToken;
    private String purchaseData;
    private String purchaseInfo;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
