/*
 * Holds one membership card's display and level data: identity fields, colours and images for
 * drawing the card, level and experience values, position values for the logo, name and card
 * number, plus member-service and bound-shop details. Every member is a plain getter or setter
 * with no validation. Unset int fields read as 0 and unset object fields as null.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class CardInfoBean {
	//cardSetId,//卡设置ID
	private String cardSetId;
	//cardno,//卡号
	private String cardno;
	/**
	 * Member id as a String; nothing here links it to cardSetId or cardno.
	 */
	private String memberId;
	/**
	 * Phone number, settable separately from the card fields and not checked.
	 */
	private String phone;
	//usedesc,//使用说明
	private String usedesc;
	//cardname,//卡名称
	private String cardname;
	//cardnotextcolor,//卡号字体颜色
	private String cardnotextcolor;
	//cardnamecolor,//卡名称字体颜色
	private String cardnamecolor;
	//cardbackground,//背景颜色
	private String cardbackground;
	//rangeMaximum,//范围最大值
	private String rangeMaximum;
	//rank,//等级
	private String rank;
	//isCard,//是否绑定静态卡
	private int isCard;
	//cardlogo,//底部logourl
	private String cardlogo;
	//isHighest,//是否是最高级
	private int isHighest;
	//mkqx,//1-普通会员，2-营销会员
	private int mkqx;
	//hyzk,//折扣
	private int hyzk;
	//cardbackgroundpic,//底部图片
	private String cardbackgroundpic;
	//experienceValue,//经验值
	private int experienceValue;
	//mcCardLevelName,//等级名称
	private String mcCardLevelName;
	//rangeExperienceVal,//下一级需要的经验值
	private int rangeExperienceVal;
	/**
	 * These six ints position the logo, name and card number on the card. Their unit is not set
	 * here; note the name is placed from the right, while the logo and card number are placed from
	 * the left.
	 */
	private int logoTop;
	private int logoLeft;
	private int nameTop;
	private int nameRight;
	private int cardnoTop;
	private int cardnoLeft;
	/**
	 * Link used together with hasMemberService; this class does not tie the two together or check
	 * that the link is present.
	 */
	private String memberServiceUrl;

	/**
	 * A real boolean, unlike the int flags isCard and isHighest; its getter follows the boolean
	 * "is" naming as isHasMemberService.
	 */
	private boolean hasMemberService;

	//所绑定的门店
	private String bindShopName;

	public String getMemberServiceUrl() {
		return memberServiceUrl;
	}

	public void setMemberServiceUrl(String memberServiceUrl) {
		this.memberServiceUrl = memberServiceUrl;
	}

	public String getBindShopName() {
		return bindShopName;
	}

	public void setBindShopName(String bindShopName) {
		this.bindShopName = bindShopName;
	}

	public boolean isHasMemberService() {
		return hasMemberService;
	}

	public void setHasMemberService(boolean hasMemberService) {
		this.hasMemberService = hasMemberService;
	}

	public void setCardSetId(String cardSetId) {
		this.cardSetId = cardSetId;
	}
	public void setUsedesc(String usedesc) {
		this.usedesc = usedesc;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public void setCardnotextcolor(String cardnotextcolor) {
		this.cardnotextcolor = cardnotextcolor;
	}
	public void setCardnamecolor(String cardnamecolor) {
		this.cardnamecolor = cardnamecolor;
	}
	public void setCardbackground(String cardbackground) {
		this.cardbackground = cardbackground;
	}
	/**
	 * rangeMaximum is a String while rangeExperienceVal and experienceValue are ints, so comparing
	 * them needs a parse first.
	 */
	public void setRangeMaximum(String rangeMaximum) {
		this.rangeMaximum = rangeMaximum;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public void setIsCard(int isCard) {
		this.isCard = isCard;
	}
	public void setCardlogo(String cardlogo) {
		this.cardlogo = cardlogo;
	}
	public void setIsHighest(int isHighest) {
		this.isHighest = isHighest;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public void setMkqx(int mkqx) {
		this.mkqx = mkqx;
	}
	public void setHyzk(int hyzk) {
		this.hyzk = hyzk;
	}
	public void setCardbackgroundpic(String cardbackgroundpic) {
		this.cardbackgroundpic = cardbackgroundpic;
	}
	public void setExperienceValue(int experienceValue) {
		this.experienceValue = experienceValue;
	}
	public String getCardSetId() {
		return cardSetId;
	}
	public String getUsedesc() {
		return usedesc;
	}
	public String getCardname() {
		return cardname;
	}
	public String getCardnotextcolor() {
		return cardnotextcolor;
	}
	public String getCardnamecolor() {
		return cardnamecolor;
	}
	public String getCardbackground() {
		return cardbackground;
	}
	public String getRangeMaximum() {
		return rangeMaximum;
	}
	public String getRank() {
		return rank;
	}
	/**
	 * Int flag with no defined value set here; an unset card reads 0.
	 */
	public int getIsCard() {
		return isCard;
	}
	public String getCardlogo() {
		return cardlogo;
	}
	public int getIsHighest() {
		return isHighest;
	}
	public String getCardno() {
		return cardno;
	}
	public int getMkqx() {
		return mkqx;
	}
	/**
	 * Discount stored as an int, unlike the double discounts in ExLeverBean and
	 * PurchaseBalanceBean, so callers must not expect a fractional value here.
	 */
	public int getHyzk() {
		return hyzk;
	}
	public String getCardbackgroundpic() {
		return cardbackgroundpic;
	}
	public int getExperienceValue() {
		return experienceValue;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMcCardLevelName() {
		return mcCardLevelName;
	}
	public void setMcCardLevelName(String mcCardLevelName) {
		this.mcCardLevelName = mcCardLevelName;
	}
	public int getRangeExperienceVal() {
		return rangeExperienceVal;
	}
	public void setRangeExperienceVal(int rangeExperienceVal) {
		this.rangeExperienceVal = rangeExperienceVal;
	}
	public int getLogoTop() {
		return logoTop;
	}
	public void setLogoTop(int logoTop) {
		this.logoTop = logoTop;
	}
	public int getLogoLeft() {
		return logoLeft;
	}
	public void setLogoLeft(int logoLeft) {
		this.logoLeft = logoLeft;
	}
	public int getNameTop() {
		return nameTop;
	}
	public void setNameTop(int nameTop) {
		this.nameTop = nameTop;
	}
	public int getNameRight() {
		return nameRight;
	}
	public void setNameRight(int nameRight) {
		this.nameRight = nameRight;
	}
	public int getCardnoTop() {
		return cardnoTop;
	}
	public void setCardnoTop(int cardnoTop) {
		this.cardnoTop = cardnoTop;
	}
	public int getCardnoLeft() {
		return cardnoLeft;
	}
	public void setCardnoLeft(int cardnoLeft) {
		this.cardnoLeft = cardnoLeft;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
