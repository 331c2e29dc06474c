package com.galvanor.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN state: what the school's servers hold, in memory. Every answer of the stand-in server
 * is computed from this state and the request.
 */
public class School {
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextUserId = 1001;

    /**
     * A pupil's account, as registration leaves it and the pages read it.
     */
    public static class Account {
        public String username;
        public String password;
        public String name;
        public int userId;
        public int classId;
        public int points;
        public String token;
        /** Set when the server no longer serves this account: the reason it gives. */
        public String suspended;
        /** Homework and previews set for the pupil: true once done. */
        public final List<Boolean> assignments = new ArrayList<>();
        public final List<Boolean> previews = new ArrayList<>();
    }

    public School() {
        Account pupil = add("student01", "123456", "张小明", 301);
        pupil.points = 120;
        pupil.assignments.add(false);
        pupil.assignments.add(false);
        pupil.assignments.add(true);
        pupil.previews.add(false);
        add("student02", "654321", "李小红", 302);
        add("suspend01", "123456", "王小刚", 301).suspended = "该账号已暂停使用，请联系学校";
    }

    public Account add(String username, String password, String name, int classId) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.name = name;
        account.classId = classId;
        account.userId = nextUserId++;
        accounts.put(username, account);
        return account;
    }

    public Account byId(int userId) {
        for (Account account : accounts.values()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    public Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Checks the password and opens a session: the account, or null when it does not match.
     */
    public Account login(String username, String password) {
        Account account = accounts.get(username);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    static int open(List<Boolean> tasks) {
        int count = 0;
        for (Boolean done : tasks) {
            if (!done) {
                count++;
            }
        }
        return count;
    }
}
