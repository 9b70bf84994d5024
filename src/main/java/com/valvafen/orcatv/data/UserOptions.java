/*
 * Immutable account details built through Builder: each setter stores one value and returns the
 * builder, and build passes it to the private constructor. Only the user name is exposed, through
 * UserSession.
 */
package com.valvafen.orcatv.data;

/**
 * The account that the device login answers with.
 */
public class UserOptions implements UserSession {
    private final String userName;
    private final String message;
    private final String expireDate;
    private final String macAddress;

    /**
     * Reads the builder's fields once, at build time. Later builder calls do not change this
     * object, and values that were never set stay null.
     */
    private UserOptions(Builder builder) {
        this.userName = builder.userName;
        this.message = builder.message;
        this.expireDate = builder.expireDate;
        this.macAddress = builder.macAddress;
    }

    @Override
    public String getUsername() {
        return userName;
    }

    /**
     * Setters chain in any order, and a builder can build more than once, each time a separate
     * object.
     */
    public static class Builder {
        private String userName;
        private String message;
        private String expireDate;
        private String macAddress;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setExpireDate(String expireDate) {
            this.expireDate = expireDate;
            return this;
        }

        public Builder setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public UserOptions build() {
            return new UserOptions(this);
        }
    }
}
