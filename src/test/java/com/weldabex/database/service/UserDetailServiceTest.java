package com.weldabex.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weldabex.WeldabexApp;
import com.weldabex.module.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A contact's profile details: stored under the contact id and read back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeldabexApp.class)
public class UserDetailServiceTest {

    @Test
    public void profileSurvivesTheDetailsTable() {
        UserDetailService service = UserDetailService.getInstance();
        UserProfile profile = new UserProfile();
        profile.setContactId(12);
        profile.setHometown("Harbin");
        profile.setMotto("carpe diem");
        profile.setBio("hello");
        profile.setOccupation("pilot");
        profile.setGender(2);
        profile.setAge(30);
        profile.setWeight(1);
        profile.setRegisterTime(123456789L);
        profile.setCity("Beijing");
        profile.setCustomFace(7);

        service.insertUserDetails(service.toUserDetails(profile, true));
        UserProfile read = service.toUserDetailsModel(service.getUserDetailsByContactId(12));
        assertEquals(12, read.getContactId());
        assertEquals("Harbin", read.getHometown());
        assertEquals("carpe diem", read.getMotto());
        assertEquals("hello", read.getBio());
        assertEquals("pilot", read.getOccupation());
        assertEquals(2, read.getGender());
        assertEquals(30, read.getAge());
        assertEquals(1, read.getWeight());
        assertEquals(Long.valueOf(123456789L), read.getRegisterTime());
        assertEquals("Beijing", read.getCity());
        assertEquals(7, read.getCustomFace());

        service.deleteUserDetails(12);
        assertNull(service.getUserDetailsByContactId(12));
    }
}
