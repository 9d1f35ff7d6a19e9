package com.eldaza.pro.chezhu.event;

/**
 * One searchable name (city or brand) with its id and pinyin.
 */
public class CityEvent {
    private String cityName;
    private String cityId;
    private String pinYin;
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getPinYin() { return pinYin; }
    public void setPinYin(String pinYin) { this.pinYin = pinYin; }
}
