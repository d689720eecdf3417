/*
 * Carries a card list together with its paging values: the outer object holds one PaginationEntity
 * and a list of EntityCardListEntity items. Every member is a plain field with a setter and getter
 * and no logic. Nothing is validated or derived, so page values are kept exactly as set and are
 * never compared with the list's size. All three types implement Serializable, so the whole object
 * graph can be written by Java serialization.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 *	预付卡 列表的 javaBbean
 */
public class AlreadyCard implements Serializable{

    /**
     * Fixing this keeps the outer class's stream identity stable across compatible field changes.
     * The two nested classes declare none, so the JVM computes theirs from their current
     * structure, and any field change alters it.
     */
    private static final long serialVersionUID = 7619695472147037889L;
    private PaginationEntity pagination;
    private List<EntityCardListEntity> entityCardList;

    public void setPagination(PaginationEntity pagination) {
        this.pagination = pagination;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getEntityCardList; null is stored and returned unchanged.
     */
    public void setEntityCardList(List<EntityCardListEntity> entityCardList) {
        this.entityCardList = entityCardList;
    }

    public PaginationEntity getPagination() {
        return pagination;
    }

    public List<EntityCardListEntity> getEntityCardList() {
        return entityCardList;
    }

    /**
     * A static nested class, so it holds no outer reference and can be created and serialized on
     * its own. Its ints default to 0, and no setter checks that pageNo lies within pageTotal.
     */
    public static class PaginationEntity implements Serializable {

        private int pageTotal;
        private int pageNo;
        private int pageSize;

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageTotal() {
            return pageTotal;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    public static class EntityCardListEntity implements Serializable {
        private String modityTime;
        private String crateTime;
        private String cardNum;
        private String cardName;
        /**
         * leftTime and id read 0 when never set, while the String fields here read null, so
         * callers see one of these defaults for any missing value.
         */
        private int leftTime;
        private String serverName;
        private int id;
        private String plateNum;
        private String memberMobile;
        private String status;

        public void setModityTime(String modityTime) {
            this.modityTime = modityTime;
        }

        public void setCrateTime(String crateTime) {
            this.crateTime = crateTime;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setLeftTime(int leftTime) {
            this.leftTime = leftTime;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPlateNum(String plateNum) {
            this.plateNum = plateNum;
        }

        public void setMemberMobile(String memberMobile) {
            this.memberMobile = memberMobile;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getModityTime() {
            return modityTime;
        }

        public String getCrateTime() {
            return crateTime;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getCardName() {
            return cardName;
        }

        public int getLeftTime() {
            return leftTime;
        }

        public String getServerName() {
            return serverName;
        }

        public int getId() {
            return id;
        }

        public String getPlateNum() {
            return plateNum;
        }

        public String getMemberMobile() {
            return memberMobile;
        }

        public String getStatus() {
            return status;
        }
    }
}
