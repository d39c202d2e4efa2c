package standin;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user accounts the stand-in knows, and the RSA key pair whose public half the app fetches
 * to encrypt the password it logs in with.
 */
public class LoginData {

    public static class Account {
        public int schoolId;
        public String userName;
        public String password;
        public String phone;
        public String email;
        public String headPic;
        public String miniHeadPic;
        public String department;
        public String displayName;
        public String uid;
        public String schoolName;
        /** Fields the user may not edit. */
        public boolean departmentLocked;
        public boolean emailLocked;
        public boolean displayNameLocked;
        public boolean phoneLocked;
        /** Set for an account that must complete its details first (login answers result 2). */
        public String regCode;
    }

    public static final List<Account> accounts = new CopyOnWriteArrayList<Account>();

    /** The SMS check codes sent, per phone (sendCheckCode.jspx); userPerfect.jspx takes them. */
    public static final Map<String, String> checkCodes = new ConcurrentHashMap<String, String>();

    /** The random passwords sent, per the phone or e-mail they went to (sendRandomPwd.jspx). */
    public static final Map<String, String> randomPasswords = new ConcurrentHashMap<String, String>();

    public static final KeyPair keys;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Account find(int schoolId, String userName) {
        for (Account account : accounts) {
            if (account.schoolId == schoolId && account.userName.equals(userName)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the school that the user name, phone or e-mail names. */
    public static Account findByContact(int schoolId, String contact) {
        for (Account account : accounts) {
            if (account.schoolId == schoolId && (contact.equals(account.userName)
                    || contact.equals(account.phone) || contact.equals(account.email))) {
                return account;
            }
        }
        return null;
    }

    public static void clear() {
        accounts.clear();
        checkCodes.clear();
        randomPasswords.clear();
    }
}
