/*
 * Pairs an id with telephelyNeve through plain getters and setters. Both are strings that start as
 * null and are stored without checks.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2SRestTelephelyDTO {
    private String id;
    private String telephelyNeve;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTelephelyNeve() {
        return telephelyNeve;
    }

    public void setTelephelyNeve(String telephelyNeve) {
        this.telephelyNeve = telephelyNeve;
    }
}
