/*
 * Models a card list response in three parts: a list of CardListEntity rows, a PaginationEntity
 * with page values, and a MemCardAmountEntity with an amount and a count. Each row nests a
 * MemberEntity and a PrepaidCardEntity, and the prepaid card in turn nests a SupplierEntity, so
 * one row carries a four-level object graph. Every type only holds fields with setters and
 * getters; none computes, validates or links its values to another part. Every nested type
 * implements Serializable, which Java serialization needs for each object reachable from a
 * ChargeCardZ.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 *	其他卡zhong 列表的 javaBbean
 */
public class ChargeCardZ implements Serializable {

    /**
     * Only the outer class, MemberEntity, PrepaidCardEntity and SupplierEntity fix a UID.
     * CardListEntity, PaginationEntity and MemCardAmountEntity get one computed from their
     * structure, which shifts whenever their fields change.
     */
    private static final long serialVersionUID = 6763978979792983122L;

    /**
     * Stored by reference with no copy, so edits to the list after setCardList are visible through
     * getCardList; a null list stays null.
     */
    private List<CardListEntity> cardList;
    /**
     * This PaginationEntity is ChargeCardZ's own nested type, distinct from the same-named one in
     * AlreadyCard, so an instance of one cannot be assigned to the other even though their fields
     * match.
     */
    private PaginationEntity pagination;
    /**
     * Its values are stored as given and are not computed from the rows in cardList.
     */
    private MemCardAmountEntity memCardAmount;

    public void setCardList(List<CardListEntity> cardList) {
        this.cardList = cardList;
    }

    public void setPagination(PaginationEntity pagination) {
        this.pagination = pagination;
    }

    public void setMemCardAmount(MemCardAmountEntity memCardAmount) {
        this.memCardAmount = memCardAmount;
    }

    public List<CardListEntity> getCardList() {
        return cardList;
    }

    public PaginationEntity getPagination() {
        return pagination;
    }

    public MemCardAmountEntity getMemCardAmount() {
        return memCardAmount;
    }

    /**
     * One row of cardList. Its own amount, validity and id are separate fields from the same-named
     * ones in the nested PrepaidCardEntity, so a read must pick the level it means.
     */
    public static class CardListEntity implements Serializable  {

        /**
         * amount and quota are doubles that read 0.0 when never set, which cannot be told apart
         * from a real zero.
         */
        private double amount;
        /**
         * Dates here are plain Strings; this class neither parses them nor fixes a format.
         */
        private String buyDate;
        private double quota;
        /**
         * member and prepaidCard are object references that stay null until set, so chained reads
         * such as getMember().getId() need a null check first.
         */
        private MemberEntity member;
        private int id;
        /**
         * No unit is fixed by this code; it defaults to 0.
         */
        private int validity;
        private String plateNum;
        private PrepaidCardEntity prepaidCard;

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setBuyDate(String buyDate) {
            this.buyDate = buyDate;
        }

        public void setQuota(double quota) {
            this.quota = quota;
        }

        public void setMember(MemberEntity member) {
            this.member = member;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }

        public void setPlateNum(String plateNum) {
            this.plateNum = plateNum;
        }

        public void setPrepaidCard(PrepaidCardEntity prepaidCard) {
            this.prepaidCard = prepaidCard;
        }

        public double getAmount() {
            return amount;
        }

        public String getBuyDate() {
            return buyDate;
        }

        public double getQuota() {
            return quota;
        }

        public MemberEntity getMember() {
            return member;
        }

        public int getId() {
            return id;
        }

        public int getValidity() {
            return validity;
        }

        public String getPlateNum() {
            return plateNum;
        }

        public PrepaidCardEntity getPrepaidCard() {
            return prepaidCard;
        }

        /**
         * A static nested class inside CardListEntity, so outside code names it
         * ChargeCardZ.CardListEntity.MemberEntity. Its ints numShared, subMb and numMb default to
         * 0 and its Strings to null.
         */
        public static class MemberEntity implements Serializable {
            private static final long serialVersionUID = -784194621250926376L;
            private String password;
            private String level;
            private int numShared;
            private int id;
            /**
             * type, level and status are plain Strings, so no set of allowed values is enforced
             * here.
             */
            private String type;
            private int subMb;
            private int numMb;
            private String status;
            private String username;

            public void setPassword(String password) {
                this.password = password;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setNumShared(int numShared) {
                this.numShared = numShared;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setSubMb(int subMb) {
                this.subMb = subMb;
            }

            public void setNumMb(int numMb) {
                this.numMb = numMb;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPassword() {
                return password;
            }

            public String getLevel() {
                return level;
            }

            public int getNumShared() {
                return numShared;
            }

            public int getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public int getSubMb() {
                return subMb;
            }

            public int getNumMb() {
                return numMb;
            }

            public String getStatus() {
                return status;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * Holds the prepaid-card data a row points to. Its amount and validity share names with
         * fields on CardListEntity but are stored independently, and its supplier reference stays
         * null until setSupplier is called.
         */
        public static class PrepaidCardEntity implements Serializable {
            private static final long serialVersionUID = -9184290555848771990L;
            private double amount;
            private int soldNum;
            /**
             * discount, royaltyRate, presentedQuota and buyDiscount are doubles with no range
             * check, so any value, negatives included, is kept as given.
             */
            private double discount;
            private double royaltyRate;
            private SupplierEntity supplier;
            private String name;
            /**
             * royaltyType is a String while royaltyRate is a double; nothing ties the two
             * together, so a rate is kept whatever the type holds.
             */
            private String royaltyType;
            private int id;
            private int validity;
            private double presentedQuota;
            private double buyDiscount;
            /**
             * Like buyDate on the row, kept as an unparsed String.
             */
            private String createDate;
            private String status;

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setSoldNum(int soldNum) {
                this.soldNum = soldNum;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public void setRoyaltyRate(double royaltyRate) {
                this.royaltyRate = royaltyRate;
            }

            public void setSupplier(SupplierEntity supplier) {
                this.supplier = supplier;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRoyaltyType(String royaltyType) {
                this.royaltyType = royaltyType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setValidity(int validity) {
                this.validity = validity;
            }

            public void setPresentedQuota(double presentedQuota) {
                this.presentedQuota = presentedQuota;
            }

            public void setBuyDiscount(double buyDiscount) {
                this.buyDiscount = buyDiscount;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public double getAmount() {
                return amount;
            }

            public int getSoldNum() {
                return soldNum;
            }

            public double getDiscount() {
                return discount;
            }

            public double getRoyaltyRate() {
                return royaltyRate;
            }

            public SupplierEntity getSupplier() {
                return supplier;
            }

            public String getName() {
                return name;
            }

            public String getRoyaltyType() {
                return royaltyType;
            }

            public int getId() {
                return id;
            }

            public int getValidity() {
                return validity;
            }

            public double getPresentedQuota() {
                return presentedQuota;
            }

            public double getBuyDiscount() {
                return buyDiscount;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Nested three levels deep. It repeats most of MerchantMsg's field names but is a
             * separate type: it adds id, score, checked and password, and holds privilege as a
             * String where MerchantMsg holds an int.
             */
            public static class SupplierEntity implements Serializable {

                private static final long serialVersionUID = 5609104142868388477L;
                private String image;
                /**
                 * locationLat and locationLong default to 0.0, so a supplier with no coordinates
                 * reads as latitude 0, longitude 0 rather than as missing.
                 */
                private double locationLat;
                private String parent;
                private String city;
                private String mobile;
                /**
                 * cityId and provinceId sit beside the city and province names, but nothing keeps
                 * an id consistent with its name.
                 */
                private int cityId;
                private String privilege;
                private String type;
                private int provinceId;
                /**
                 * A double with no range enforced.
                 */
                private double score;
                private String password;
                private double locationLong;
                private String ownerName;
                private String province;
                private String district;
                private String name;
                /**
                 * checked and operationPeriod are ints that read 0 when never set.
                 */
                private int checked;
                private int operationPeriod;
                /**
                 * A separate String from the two coordinate doubles and not derived from them.
                 */
                private String location;
                private int id;
                private String businessType;
                private String introduction;
                private String status;

                public void setImage(String image) {
                    this.image = image;
                }

                public void setLocationLat(double locationLat) {
                    this.locationLat = locationLat;
                }

                public void setParent(String parent) {
                    this.parent = parent;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public void setCityId(int cityId) {
                    this.cityId = cityId;
                }

                public void setPrivilege(String privilege) {
                    this.privilege = privilege;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setProvinceId(int provinceId) {
                    this.provinceId = provinceId;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setLocationLong(double locationLong) {
                    this.locationLong = locationLong;
                }

                public void setOwnerName(String ownerName) {
                    this.ownerName = ownerName;
                }

                public void setProvince(String province) {
                    this.province = province;
                }

                public void setDistrict(String district) {
                    this.district = district;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setChecked(int checked) {
                    this.checked = checked;
                }

                public void setOperationPeriod(int operationPeriod) {
                    this.operationPeriod = operationPeriod;
                }

                public void setLocation(String location) {
                    this.location = location;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setBusinessType(String businessType) {
                    this.businessType = businessType;
                }

                public void setIntroduction(String introduction) {
                    this.introduction = introduction;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getImage() {
                    return image;
                }

                public double getLocationLat() {
                    return locationLat;
                }

                public String getParent() {
                    return parent;
                }

                public String getCity() {
                    return city;
                }

                public String getMobile() {
                    return mobile;
                }

                public int getCityId() {
                    return cityId;
                }

                public String getPrivilege() {
                    return privilege;
                }

                public String getType() {
                    return type;
                }

                public int getProvinceId() {
                    return provinceId;
                }

                public double getScore() {
                    return score;
                }

                public String getPassword() {
                    return password;
                }

                public double getLocationLong() {
                    return locationLong;
                }

                public String getOwnerName() {
                    return ownerName;
                }

                public String getProvince() {
                    return province;
                }

                public String getDistrict() {
                    return district;
                }

                public String getName() {
                    return name;
                }

                public int getChecked() {
                    return checked;
                }

                public int getOperationPeriod() {
                    return operationPeriod;
                }

                public String getLocation() {
                    return location;
                }

                public int getId() {
                    return id;
                }

                public String getBusinessType() {
                    return businessType;
                }

                public String getIntroduction() {
                    return introduction;
                }

                public String getStatus() {
                    return status;
                }
            }
        }
    }

    /**
     * Has the same three int fields as AlreadyCard.PaginationEntity, defaulting to 0, with no
     * check that pageNo stays within pageTotal.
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

    /**
     * leftAmount is a double and totalCount an int. Neither is computed from cardList, so both
     * reflect only what was set.
     */
    public static class MemCardAmountEntity implements Serializable {

        private double leftAmount;
        private int totalCount;

        public void setLeftAmount(double leftAmount) {
            this.leftAmount = leftAmount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public double getLeftAmount() {
            return leftAmount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
