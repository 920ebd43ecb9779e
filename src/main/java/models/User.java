/*
 * The stored user, of which only the token is modeled.
 */
package models;

public class User {
    private String token;

    public String getToken() {
        return token;
    }
}
