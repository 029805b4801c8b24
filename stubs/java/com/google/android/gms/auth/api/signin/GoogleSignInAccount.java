// Stand-in for Google sign-in's account: the name of the player signed in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }
}
