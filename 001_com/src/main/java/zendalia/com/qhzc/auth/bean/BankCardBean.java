/*
 * Holds one bank card as parsed by Gson, where the JSON key "bank_card_number" fills the card
 * number and a nested detail object supplies the bank name and a numeric card type. Both classes
 * implement Parcelable so a card can be put in an Intent or Bundle. The outer class writes its
 * number and then hands the nested detail to the inner class through writeParcelable. Getters on
 * the outer class read through to the detail and fall back to defaults when it is absent.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 银行卡信息
 */
public class BankCardBean implements Parcelable {
    /**
     * Value 0 is also what getCardType returns when no detail object is present, and it is the
     * default of an int field that Gson leaves unset.
     */
    public static final int CARD_TYPE_PARSER_ERROR = 0;
    public static final int CARD_TYPE_CREDIT = 1;//信用卡
    public static final int CARD_TYPE_DEBIT = 2;//借记卡

    /**
     * Source-retained marker placed on getCardType to tag its int result with the CARD_TYPE_
     * constants; it is dropped from the compiled class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType{}

    @SerializedName("bank_card_number")
    private String cardNumber;//银行卡卡号
    private CardInfoBean card_info;//银行卡详情

    public BankCardBean() {
    }

    /**
     * 获取：银行卡卡号
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * 设置：银行卡卡号
     * @param cardNumber 银行卡卡号
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * 获取：银行名称
     */
    public String getBankName() {
        // Returns an empty string rather than null when the detail object is missing. A detail
        // object that is present but has no bank_name still yields null.
        return card_info == null ? "" : card_info.getBank_name();
    }

    /**
     * 获取：银行卡详情
     */
    public CardInfoBean getCard_info() {
        return card_info;
    }

    @CardType
    public int getCardType() {
        // Falls back to 0, the same as CARD_TYPE_PARSER_ERROR, when there is no detail. Otherwise
        // it returns whatever number the server sent, for example 2 for a debit card.
        return card_info == null ? 0 : card_info.getCard_type();
    }

    @Override
    public String toString() {
        return "BankCardBean{" +
                "cardNumber='" + cardNumber + '\'' +
                ", card_info='" + card_info + '\'' +
                '}';
    }

    public static class CardInfoBean implements Parcelable{
        private String bank_name;
        private int card_type;

        public CardInfoBean() {
        }

        /**
         * 获取：银行名称
         */
        public String getBank_name() {
            return bank_name;
        }

        /**
         * 获取：银行卡类型 1-信用卡，2-借记卡
         */
        public int getCard_type() {
            return card_type;
        }

        @Override
        public String toString() {
            return "CardInfoBean{" +
                    "bank_name='" + bank_name + '\'' +
                    ", card_type=" + card_type +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor below: the bank name
            // string first, then the type int.
            dest.writeString(this.bank_name);
            dest.writeInt(this.card_type);
        }

        protected CardInfoBean(Parcel in) {
            this.bank_name = in.readString();
            this.card_type = in.readInt();
        }

        public static final Creator<CardInfoBean> CREATOR = new Creator<CardInfoBean>() {
            public CardInfoBean createFromParcel(Parcel source) {
                return new CardInfoBean(source);
            }

            public CardInfoBean[] newArray(int size) {
                return new CardInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNumber);
        // Writes the nested object together with its class name so that readParcelable can find
        // its CREATOR; a null detail reads back as null.
        dest.writeParcelable(this.card_info, flags);
    }

    protected BankCardBean(Parcel in) {
        this.cardNumber = in.readString();
        // The class loader of CardInfoBean is passed so the nested CREATOR can be resolved. The
        // order mirrors writeToParcel: number first, then detail.
        this.card_info = in.readParcelable(CardInfoBean.class.getClassLoader());
    }

    public static final Creator<BankCardBean> CREATOR = new Creator<BankCardBean>() {
        public BankCardBean createFromParcel(Parcel source) {
            return new BankCardBean(source);
        }

        public BankCardBean[] newArray(int size) {
            return new BankCardBean[size];
        }
    };
}
