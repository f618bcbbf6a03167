/*
 * Keeps the store account's user id, account name, password and valririoTocken as read-write
 * properties, and decides from the first two whether the account counts as set. isCorrect reads
 * only userId and account, so the password and the token play no part in it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

import android.text.TextUtils;

/** The signed-in store account: user id, account name and password, and the cloud token. */
public class ValririoAccount implements Serializable {
    private long userId;
    private String account;
    private String password;
    private String valririoTocken;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(String valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

    /** A store account is signed in. */
    public boolean isCorrect() {
        // Both conditions must hold, e.g. userId 5 with a null account gives false, and so does
        // userId 0 with any account.
        return userId > 0 && !TextUtils.isEmpty(account);
    }

    private boolean correct;
}
