// Stand-in for the Firebase Realtime Database reference type (not served here); the app only declares fields of it.
package com.google.firebase.database;

public class DatabaseReference {
}
