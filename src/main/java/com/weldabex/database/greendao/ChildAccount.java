/*
 * Holds one row as six nullable values and one primitive, with plain getters and setters and no
 * other logic; the full constructor takes the values in field order, id first.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "user_albums": age is the album index, name the original url, nickname the thumbnail url, avatar the host key, phone the identity, gender the platform id.
 */
public class ChildAccount {

    private Long id;
    private Integer age;
    private String name;
    private String nickname;
    private String avatar;
    private String phone;
    /**
     * Unlike the other fields, gender is a primitive int and cannot hold null, so an object built
     * with the empty constructor has gender 0 rather than no value.
     */
    private int gender;

    public ChildAccount() {
    }

    public ChildAccount(Long id, Integer age, String name, String nickname, String avatar, String phone, int gender) {
        this.id = id;
        this.age = age;
        this.name = name;
        this.nickname = nickname;
        this.avatar = avatar;
        this.phone = phone;
        this.gender = gender;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

}
