package com.pribetec.notereader;

/**
 * One purchase owned by the user.
 */
class PurchaseItem {

    final String productId;

    PurchaseItem(String productId) {
        this.productId = productId;
    }
}
