/*
 * Holds one purchase request: server, uid, platform product id, in-game item id, timestamp, price
 * and diamond count, plus an optional description and channel. Being Serializable, the whole
 * object can be passed on as one value. When no description is set, the display names are built
 * from the diamond count. getSimpleOrderId joins four fields into a compact order id.
 */
package org.dalvaria.stac.empire.pay;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class PayItemData implements Serializable {

    private static final long serialVersionUID = -598181875871093995L;
    private int server;
    private String uid; //角色唯一标识
    private String exchangeId; //平台商品id
    private String itemId; //游戏内商品购买ID
    private long time; //时间戳

    private float price; //商品金额
    private int gold; //商品钻石数
    private String desc = ""; //商品描述
    private String channel = ""; //渠道


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getServer() {
        return server;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getDescription() {
        String desc;
        // A null, empty or whitespace-only desc falls back to a generated name, e.g. gold 60 gives
        // "60钻石". Product ids "9006" and "9007" replace that with the monthly-card label.
        if(StringUtils.isBlank(this.desc)) {
            desc = String.format("%d钻石", this.gold);
            if("9006".equals(exchangeId) || "9007".equals(exchangeId)) { //月卡
                desc = "月卡";
            }
        } else {
            desc = this.desc;
        }
        return desc;
    }

    /**
     * Same fallback rules as getDescription with English text, e.g. gold 60 gives "60Diamond". A
     * desc that is already set is returned unchanged, so it is not translated.
     */
    public String getProductNameEn() {
        String desc;
        if(StringUtils.isBlank(this.desc)) {
            desc = String.format("%dDiamond", this.gold);
            if("9006".equals(exchangeId) || "9007".equals(exchangeId)) { //月卡
                desc = "MonthlyCard";
            }
        } else {
            desc = this.desc;
        }
        return desc;
    }
    public void setDescription(String desc) {
        this.desc = desc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSimpleOrderId() {
    	// Example: uid "abc", server 3, exchangeId "9006", time 1700 gives "abc_3_9006_1700". A
    	// null uid or exchangeId is formatted as the text "null".
    	return String.format("%s_%d_%s_%d", this.uid, this.server, this.exchangeId, this.time);
    }
}
