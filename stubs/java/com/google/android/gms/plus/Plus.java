/*
 * Stand-in for the Google+ account and people APIs (see common.api.GoogleApiClient). They read
 * the picked stand-in account; its person id is a stable number made from the account name.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.AccountChooserActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Plus {
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Account {
        private Account() {
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            checkConnected(client);
            AccountChooserActivity.clearAccount(client.getContext());
        }

        public String getAccountName(GoogleApiClient client) {
            checkConnected(client);
            return AccountChooserActivity.getAccount(client.getContext());
        }
    }

    public static final class People {
        private People() {
        }

        /** The signed-in person, or null when the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            String account = client.isConnected() ? AccountChooserActivity.getAccount(client.getContext()) : null;
            if (account == null) {
                return null;
            }
            long number = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
            return new Person("1" + String.format("%019d", number & Long.MAX_VALUE));
        }
    }
}
