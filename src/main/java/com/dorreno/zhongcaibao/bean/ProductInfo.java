/*
 * Data holder for a product: an integer nominal value, a product id string and a merchant type
 * string. It has only the default constructor and plain getters and setters with no validation.
 */
package com.dorreno.zhongcaibao.bean;

public class ProductInfo {
	private int nominalValue;
	private String productOid;
	private String merchantType;

	public int getNominalValue() {
		return nominalValue;
	}

	public void setNominalValue(int nominalValue) {
		this.nominalValue = nominalValue;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public String getProductOid() {
		return productOid;
	}

	public void setProductOid(String productOid) {
		this.productOid = productOid;
	}

}
