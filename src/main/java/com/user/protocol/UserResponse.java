package com.user.protocol;

import a.a.a.a.c;
import a.a.a.a.f;
import a.a.a.a.h;
import a.a.a.a.j;

/**
 * Every field is an object, so presence means non-null and no flag vector is kept.
 */
public final class UserResponse implements a.a.a.a_2 {
    private static final j STRUCT_DESC = new j("UserResponse");

    private static final c UID_FIELD_DESC = new c("uid", (byte)11, (short)1);
    private static final c PASSWORD_FIELD_DESC = new c("password", (byte)11, (short)2);
    private static final c NAME_FIELD_DESC = new c("name", (byte)11, (short)3);
    /**
     * os is an OptionType and travels as its integer value.
     */
    private static final c OS_FIELD_DESC = new c("os", (byte)8, (short)4);
    private static final c COUNTRY_FIELD_DESC = new c("country", (byte)11, (short)5);

    private String uid;
    private String password;
    private String name;
    private OptionType os;
    private String country;

    public final String getUid() {
        return uid;
    }

    /**
     * Presence means non-null, so an empty string still counts as present.
     */
    private boolean hasUid() {
        return uid != null;
    }

    public final String getPassword() {
        return password;
    }

    private boolean hasPassword() {
        return password != null;
    }

    public final String getName() {
        return name;
    }

    private boolean hasName() {
        return name != null;
    }

    private boolean hasOs() {
        return os != null;
    }

    private boolean hasCountry() {
        return country != null;
    }


    /**
     * uid and password start non-null. A new instance therefore treats both as present and writes
     * them, even if input never supplied them.
     */
    public UserResponse() {
        this.uid = "";
        this.password = "";
    }

    @Override
    public final boolean equals(Object that) {
        // Same presence rule as the has* methods. equals on the values runs only when both sides
        // are non-null, so a missing field never causes a NullPointerException here.
        if (that != null && that instanceof UserResponse) {
            UserResponse tThat = (UserResponse) that;
            if (tThat != null) {
                boolean this_present_uid = this.hasUid();
                boolean that_present_uid = tThat.hasUid();
                if (this_present_uid || that_present_uid) {
                    if (!(this_present_uid && that_present_uid))
                        return false;
                    if (!this.uid.equals(tThat.uid))
                        return false;
                }
                boolean this_present_password = this.hasPassword();
                boolean that_present_password = tThat.hasPassword();
                if (this_present_password || that_present_password) {
                    if (!(this_present_password && that_present_password))
                        return false;
                    if (!this.password.equals(tThat.password))
                        return false;
                }
                boolean this_present_name = this.hasName();
                boolean that_present_name = tThat.hasName();
                if (this_present_name || that_present_name) {
                    if (!(this_present_name && that_present_name))
                        return false;
                    if (!this.name.equals(tThat.name))
                        return false;
                }
                boolean this_present_os = this.hasOs();
                boolean that_present_os = tThat.hasOs();
                if (this_present_os || that_present_os) {
                    if (!(this_present_os && that_present_os))
                        return false;
                    if (!this.os.equals(tThat.os))
                        return false;
                }
                boolean this_present_country = this.hasCountry();
                boolean that_present_country = tThat.hasCountry();
                if (this_present_country || that_present_country) {
                    if (!(this_present_country && that_present_country))
                        return false;
                    if (!this.country.equals(tThat.country))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Constant 0 stays consistent with equals, but all instances hash alike.
        return 0;
    }


    @Override
    public final void a(f iprot) throws a.a.a.d {
        iprot.b();
        while (true) {
            c field = iprot.c();
            // field type 0 marks the end of the struct
            if (field.b == 0) {
                break;
            }
            // A wrong wire type or an unknown id goes to h.a and leaves the field unchanged. uid
            // and password then keep their constructor values.
            switch (field.c) {
            case 1:
                if (field.b == 11) {
                    uid = iprot.m();
                } else {
                    h.a(iprot, field.b);
                }
                break;
            case 2:
                if (field.b == 11) {
                    password = iprot.m();
                } else {
                    h.a(iprot, field.b);
                }
                break;
            case 3:
                if (field.b == 11) {
                    name = iprot.m();
                } else {
                    h.a(iprot, field.b);
                }
                break;
            case 4:
                if (field.b == 8) {
                    // The int read from the wire is mapped through OptionType.fromValue; writing
                    // uses getValue.
                    os = OptionType.fromValue(iprot.j());
                } else {
                    h.a(iprot, field.b);
                }
                break;
            case 5:
                if (field.b == 11) {
                    country = iprot.m();
                } else {
                    h.a(iprot, field.b);
                }
                break;
            default:
                h.a(iprot, field.b);
                break;
            }
        }
    }

    /**
     * Each non-null field is written in id order. Null fields are left out entirely.
     */
    @Override
    public final void b(f oprot) throws a.a.a.d {
        j struct = STRUCT_DESC;
        if (uid != null) {
            oprot.a(UID_FIELD_DESC);
            oprot.a(uid);
        }
        if (password != null) {
            oprot.a(PASSWORD_FIELD_DESC);
            oprot.a(password);
        }
        if (name != null) {
            oprot.a(NAME_FIELD_DESC);
            oprot.a(name);
        }
        if (os != null) {
            oprot.a(OS_FIELD_DESC);
            oprot.a(os.getValue());
        }
        if (country != null) {
            oprot.a(COUNTRY_FIELD_DESC);
            oprot.a(country);
        }
        oprot.a();
    }

    /**
     * All five fields are always printed, missing ones as "null". The password value appears as
     * stored.
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("UserResponse(");

        sb.append("uid:");
        if (this.uid == null) {
            sb.append("null");
        } else {
            sb.append(this.uid);
        }
        sb.append(", ");
        sb.append("password:");
        if (this.password == null) {
            sb.append("null");
        } else {
            sb.append(this.password);
        }
        sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        sb.append(", ");
        sb.append("os:");
        if (this.os == null) {
            sb.append("null");
        } else {
            sb.append(this.os);
        }
        sb.append(", ");
        sb.append("country:");
        if (this.country == null) {
            sb.append("null");
        } else {
            sb.append(this.country);
        }

        sb.append(")");
        return sb.toString();
    }
}
