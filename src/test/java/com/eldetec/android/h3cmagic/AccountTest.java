package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;

import android.widget.CheckBox;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.controller.user.LoginActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.Regi_1Activity;
import com.eldetec.android.h3cmagic.controller.user.Regi_2Activity;
import com.eldetec.android.h3cmagic.controller.user.ResetPasswordActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.geek.utils.MD5Util;
import com.h3c.android.h3cmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

/** Registering with an SMS code, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Any function other than 1 takes the login screen's forgot-password link instead of the
     * register button. The method returns only once the cloud holds a code for the phone, so
     * callers can read cloud.code(phone) without getting null.
     */
    private static Regi_1Activity codeStep(String phone, int function) {
        MainActivity landing = Host.start();
        if (function == 1) {
            Host.click(landing.findViewById(R.id.btn_main_sigi));
        } else {
            Host.click(landing.findViewById(R.id.btn_main_login));
            Host.click(Host.follow(LoginActivity.class).findViewById(R.id.tv_forgetpwd));
        }
        Regi_1Activity step = Host.follow(Regi_1Activity.class);
        Host.type(step, R.id.et_regi1_phone, phone);
        ((CheckBox) step.findViewById(R.id.cb_agreement)).setChecked(true);
        Host.click(step.findViewById(R.id.tv_getcode));
        Host.waitFor("the SMS code", () -> cloud.code(phone) != null);
        return step;
    }

    @Test
    public void registerWithTheSmsCodeReachesHome() {
        Regi_1Activity step = codeStep("13900000001", 1);
        Host.type(step, R.id.et_code, cloud.code("13900000001"));
        Host.click(step.findViewById(R.id.btn_regi1_next));

        Regi_2Activity passwords = Host.follow(Regi_2Activity.class);
        Host.type(passwords, R.id.et_reg2_pwd1, "newpass1");
        Host.type(passwords, R.id.et_reg2_pwd2, "newpass1");
        Host.click(passwords.findViewById(R.id.btn_reg2));

        Host.follow(SettingActivity.class);
        assertEquals("13900000001", StringCache.get("last_user_Id"));
        // A freshly registered account has no gateway bound, which shows as an empty serial.
        assertEquals("", cloud.boundGwSn("13900000001"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndStaysOnTheCodeStep() {
        Regi_1Activity step = codeStep("13900000002", 1);
        // Picks a code that cannot match: if the real code is 000000 it types 111111, otherwise it
        // types 000000.
        Host.type(step, R.id.et_code, cloud.code("13900000002").equals("000000") ? "111111" : "000000");
        Host.click(step.findViewById(R.id.btn_regi1_next));

        Host.waitFor("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An identity check: the same code-step instance must still be on top, so no new screen
        // was started.
        assertTrue(Phone.top() == step);
    }

    @Test
    public void resetForgottenPasswordWithTheSmsCode() {
        cloud.addAccount("13900000003", MD5Util.MD5Encode("oldpass1"));
        Regi_1Activity step = codeStep("13900000003", 2);
        Host.type(step, R.id.et_code, cloud.code("13900000003"));
        Host.click(step.findViewById(R.id.btn_regi1_next));

        ResetPasswordActivity reset = Host.follow(ResetPasswordActivity.class);
        Host.type(reset, R.id.et_reg2_pwd1, "newpass2");
        Host.type(reset, R.id.et_reg2_pwd2, "newpass2");
        Host.click(reset.findViewById(R.id.btn_reg2));

        // After the reset the app goes back to the landing screen and shows the success toast.
        Host.follow(MainActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }
}
