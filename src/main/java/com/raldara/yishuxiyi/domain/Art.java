package com.raldara.yishuxiyi.domain;

import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.shop.LastProcurement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable record for one artwork, carried between screens inside a Bundle, for example by
 * WorksFragment. It holds only fields with getters and setters and has no logic of its own.
 * Several flags exist twice, once as a primitive and once as a nullable Boolean. Overloaded
 * setters choose between them by argument type, so the same call name can write different fields.
 */
public class Art implements Serializable {
	private Long id;
	private String name;
	/**
	 * WorksFragment shows this through string concatenation, so an unset year appears as 0.
	 */
	private int produceYear;
    private String biddingInfos;
    private String ownership;
    private boolean isHasCollect;   //是否已收藏
    private String authorName;
    /**
     * Primitive flag read by isAgency() and written by setAgency(boolean) and setIsAgency; it is
     * separate from the Boolean agency field below.
     */
    private boolean isAgency;
    private Long collectionTimes;	//收藏次数
    private Double lastBidPrice;	//最后出价
    private Double referencePrice;	//参考价
    private Double transactionPrice;	//成交价
    private Double expectPrice;	//期望价格
    private Long uploadeDate;
    private Long viewTimes;		//阅览次数
	/**
	 * Compared with dictionary entry ids to decide whether the displayed size includes a height.
	 */
	private int typeId;
	private String defaultCoverPath;  //图片路径
	private String type;			//艺术品分类
	private Artist author;
	private List<Long> pictureIds;
	private List<String> picAddresses;
	private int state;			//艺术品一级状态标识
	private String material;
	/**
	 * These boxed sizes may be null; WorksFragment passes them straight into a string format for
	 * the size line.
	 */
	private Integer length;
	private Integer width;
	private Integer high;
	private int tradeStatus;
	private BiddingInfo currentBiddingInfo;
	private String des;
	private Agency agencyInfo;
	/**
	 * Separate from the freight on lastProcurement, which is the value WorksFragment displays.
	 */
	private Double freight;
	private List<Negotiation> negotiationList;
	/**
	 * When this is null, WorksFragment hides the shipping row.
	 */
	private LastProcurement lastProcurement;
	/**
	 * When this is null, WorksFragment makes no store lookup and shows no owner name.
	 */
	private User owner;
	/**
	 * Read by isHasDelegate() and written by setHasDelegate(boolean) and setIsHasDelegate, but not
	 * by setHasDelegate(Boolean).
	 */
	private boolean isHasDelegate;		//是否委托
	private int materialId; 				//材质id
	/**
	 * These stay null until set, and their getters return them boxed, so testing one directly in a
	 * condition unboxes it and throws NullPointerException when it is null.
	 */
	private Boolean agency,isSign,hasRemind,hasDelegate;		//是否是机构的,是否被签约的
	private Integer versonNum;
	private ArrayList<Integer> pictureTypes;
	private String shareURL;

	private int unfinishedOrderSize;
	private long createUserId;

	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}

	public long getCreateUserId(){
		return createUserId;
	}

	public int getUnfinishedOrderSize() {
		return unfinishedOrderSize;
	}

	public void setUnfinishedOrderSize(int unfinishedOrderSize) {
		this.unfinishedOrderSize = unfinishedOrderSize;
	}

	public int getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(int tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public Double getFreight(){
		return freight;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setFreight(Double freight){
		this.freight = freight;
	}

    /**
     * A primitive argument selects this overload, which writes isHasDelegate. Passing a Boolean
     * object selects setHasDelegate(Boolean) instead, which writes hasDelegate.
     */
    public void setHasDelegate(boolean hasDelegate) {
        isHasDelegate = hasDelegate;
    }

	/**
	 * The primitive overload writes isAgency, which isAgency() reads back. getAgency() returns the
	 * separate Boolean field set by setAgency(Boolean).
	 */
	public void setAgency(boolean agency) {
		isAgency = agency;
	}

	public Boolean getAgency() {
		return agency;
	}

	public Boolean getIsSign() {
		return isSign;
	}

	public Boolean getHasRemind() {
		return hasRemind;
	}

	public Boolean getHasDelegate() {
		return hasDelegate;
	}

    /**
     * Writes the same field as setIsHasCollect; both names set the one flag.
     */
    public void setHasCollect(boolean hasCollect) {
        isHasCollect = hasCollect;
    }

    public Double getLastBidPrice() {
		return lastBidPrice;
	}

	public void setLastBidPrice(Double lastBidPrice) {
		this.lastBidPrice = lastBidPrice;
	}

	public Double getReferencePrice() {
		return referencePrice;
	}

	public void setReferencePrice(Double referencePrice) {
		this.referencePrice = referencePrice;
	}
	
	

	public LastProcurement getLastProcurement() {
		return lastProcurement;
	}

	public void setLastProcurement(LastProcurement lastProcurement) {
		this.lastProcurement = lastProcurement;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProduceYear() {
		return produceYear;
	}

	public void setProduceYear(int produceYear) {
		this.produceYear = produceYear;
	}

    public String getBiddingInfos() {
        return biddingInfos;
    }

    public void setBiddingInfos(String biddingInfos) {
        this.biddingInfos = biddingInfos;
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public boolean isHasCollect() {
        return isHasCollect;
    }

    public void setIsHasCollect(boolean hasCollect) {
        isHasCollect = hasCollect;
    }

    public String getDefaultCoverPath() {
        return defaultCoverPath;
    }

    public void setDefaultCoverPath(String defaultCoverPath) {
        this.defaultCoverPath = defaultCoverPath;
    }

    public boolean isHasDelegate() {
        return isHasDelegate;
    }

    /**
     * The boxed overload writes hasDelegate, which only getHasDelegate() reads; isHasDelegate()
     * does not see this value.
     */
    public void setHasDelegate(Boolean hasDelegate) {
        this.hasDelegate = hasDelegate;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

	public void setIsHasDelegate(boolean hasDelegate) {
		this.isHasDelegate = hasDelegate;
	}

	public boolean isAgency() {
		return isAgency;
	}

	/**
	 * The boxed overload writes agency, which only getAgency() reads.
	 */
	public void setAgency(Boolean agency) {
		this.agency = agency;
	}

	public Agency getAgencyInfo() {
		return agencyInfo;
	}
	
	public void setAgencyInfo(Agency agencyInfo) {
		this.agencyInfo = agencyInfo;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHigh() {
		return high;
	}

	public void setHigh(Integer high) {
		this.high = high;
	}

	/**
	 * Returns the same field as getIsSign, which may be null.
	 */
	public Boolean isSign() {
		return isSign;
	}

	public void setIsSign(Boolean sign) {
		isSign = sign;
	}

	public Integer getVersonNum() {
		return versonNum;
	}

	public void setVersonNum(Integer versonNum) {
		this.versonNum = versonNum;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	/**
	 * Same field as getHasRemind, and null until set.
	 */
	public Boolean isHasRemind() {
		return hasRemind;
	}

	public void setHasRemind(Boolean hasRemind) {
		this.hasRemind = hasRemind;
	}
	

	public void setIsAgency(boolean isAgency) {
		this.isAgency = isAgency;
	}

	public Double getExpectPrice() {
		return expectPrice;
	}

	public void setExpectPrice(Double expectPrice) {
		this.expectPrice = expectPrice;
	}

	public int getMaterialId() {
		return materialId;
	}

	public void setMaterialId(int materialId) {
		this.materialId = materialId;
	}

	public List<String> getPicAddresses() {
		return picAddresses;
	}

	public void setPicAddresses(List<String> picAddresses) {
		this.picAddresses = picAddresses;
	}

	public List<Long> getPictureIds() {
		return pictureIds;
	}

	public void setPictureIds(List<Long> pictureIds) {
		this.pictureIds = pictureIds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Artist getAuthor() {
		return author;
	}

	public void setAuthor(Artist author) {
		this.author = author;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public Double getTransactionPrice() {
		return transactionPrice;
	}

	public void setTransactionPrice(Double transactionPrice) {
		this.transactionPrice = transactionPrice;
	}

	public Long getUploadeDate() {
		return uploadeDate;
	}

	public void setUploadeDate(Long uploadeDate) {
		this.uploadeDate = uploadeDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public BiddingInfo getCurrentBiddingInfo() {
		return currentBiddingInfo;
	}

	public void setCurrentBiddingInfo(BiddingInfo currentBiddingInfo) {
		this.currentBiddingInfo = currentBiddingInfo;
	}

	public List<Negotiation> getNegotiationList() {
		return negotiationList;
	}

	public void setNegotiationList(List<Negotiation> negotiationList) {
		this.negotiationList = negotiationList;
	}

	public Long getViewTimes() {
		return viewTimes;
	}

	public void setViewTimes(Long viewTimes) {
		this.viewTimes = viewTimes;
	}

	public Long getCollectionTimes() {
		return collectionTimes;
	}

	public void setCollectionTimes(Long collectionTimes) {
		this.collectionTimes = collectionTimes;
	}

	public ArrayList<Integer> getPictureTypes() {
		return pictureTypes;
	}

	public void setPictureTypes(ArrayList<Integer> pictureTypes) {
		this.pictureTypes = pictureTypes;
	}
}
