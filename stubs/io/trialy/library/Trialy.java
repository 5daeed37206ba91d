// Stand-in for the Trialy trial library type (not served here); the app only declares a field of it.
package io.trialy.library;

public class Trialy {
}
