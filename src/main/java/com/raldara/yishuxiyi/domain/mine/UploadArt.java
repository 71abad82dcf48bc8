/*
 * Mutable bean carrying the fields of an art submission, for a new art or an edit, with no
 * validation or derived values. Nothing here ties the three picture lists together or checks their
 * lengths; any pairing of entries by index is up to the code that fills them. Setters store the
 * given list references as they are, so later changes to a list passed in show through the getter.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.util.List;

/**
 上传或修改作品提交的数据
 */
public class UploadArt {

    /**
     * Primitive, so it reads 0 until set.
     */
    private int id;
    private String name;
    private String des;//描述
    private String material;//材质
    /**
     * materialId and typeId are kept alongside the material and type text; nothing here keeps each
     * id and its text in agreement.
     */
    private int materialId;
    private String type;//分类
    private int typeId;
    private int authorId;
    private int produceYear;//创作年份
    /**
     * length and width are boxed and high is a Number, so each may be null when a size is not
     * given; high may hold any numeric type, and readers must convert it, for example with
     * doubleValue().
     */
    private Integer length;
    private Integer width;
    private Number high;
    /**
     * Boxed, so null when unset, unlike the primitive fields, which default to 0.
     */
    private Double referencePrice;//参考价
    private int versionNumber;
    private List<Integer> pictureIds;
    private List<String> picAddresses;
    private List<Integer> pictureTypes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public int getProduceYear() {
        return produceYear;
    }

    public void setProduceYear(int produceYear) {
        this.produceYear = produceYear;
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

    public Number getHigh() {
        return high;
    }

    public void setHigh(Number high) {
        this.high = high;
    }

    public Double getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(Double referencePrice) {
        this.referencePrice = referencePrice;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public List<Integer> getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(List<Integer> pictureIds) {
        this.pictureIds = pictureIds;
    }

    public List<String> getPicAddresses() {
        return picAddresses;
    }

    public void setPicAddresses(List<String> picAddresses) {
        this.picAddresses = picAddresses;
    }

    public List<Integer> getPictureTypes() {
        return pictureTypes;
    }

    public void setPictureTypes(List<Integer> pictureTypes) {
        this.pictureTypes = pictureTypes;
    }
}
