package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order statistics over a time range. staticsType names the kind (SERVER_TYPE by service,
 * PAYMENT_TYPE by way of payment, COMMENT_SCORE by rating); each row has a name, an amount of
 * money and a count (total).
 */
public class DataStatistics implements Serializable {

    private String staticsType;
    private List<DataStatisticBean> staticsList;

    public String getStaticsType() {
        return staticsType;
    }

    public void setStaticsType(String staticsType) {
        this.staticsType = staticsType;
    }

    public List<DataStatisticBean> getStaticsList() {
        return staticsList;
    }

    public void setStaticsList(List<DataStatisticBean> staticsList) {
        this.staticsList = staticsList;
    }

    public static class DataStatisticBean implements Serializable {
        private String name;
        private String amount;
        private String total;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
