/*
 * Plain holder for one bill account's number and name.
 */
package app.dialer;

public class BillAccount {

    public String number;
    public String name;
}
