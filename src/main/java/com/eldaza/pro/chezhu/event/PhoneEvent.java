package com.eldaza.pro.chezhu.event;

/**
 * Number the H5 page asks to dial.
 */
public class PhoneEvent {
    private String tel;
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
}
