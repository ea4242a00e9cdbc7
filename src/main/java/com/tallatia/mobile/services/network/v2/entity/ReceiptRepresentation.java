package com.tallatia.mobile.services.network.v2.entity;

import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;

import java.io.Serializable;
import java.util.List;

/**
 * One transaction as the platform's receipt: what its row shows, and its label/content details.
 */
public class ReceiptRepresentation implements Serializable {
    private String date;
    private String description;
    private MoneyRepresentation money;
    private List<ReceiptDetail> details;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public MoneyRepresentation getMoney() {
        return money;
    }

    public List<ReceiptDetail> getDetails() {
        return details;
    }

    public static class ReceiptDetail implements Serializable {
        private String label;
        private String content;

        public String getLabel() {
            return label;
        }

        public String getContent() {
            return content;
        }
    }
}
