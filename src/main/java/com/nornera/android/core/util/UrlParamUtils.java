/*
 * Converts loosely typed parameter values into Strings, Integers, Longs, Booleans, Dates and lists
 * of them. Most conversions funnel through toString, which accepts only String and the boxed Long,
 * Double, Float, Integer and Boolean and throws IllegalArgumentException for anything else. The
 * numeric converters handle Number values directly before falling back to it. Null input gives
 * null or the caller's default, while present but unparsable input throws instead of falling back.
 * The list converters wrap a single value in a one-element list or convert each element of a
 * Collection.
 */
package com.nornera.android.core.util;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class UrlParamUtils {

    /**
     * Returns the value's own toString for accepted types; a Character or Short throws here.
     */
    @Nullable
    public static String toString(@Nullable Object param) {
        String result = null;
        if (param != null) {
            if (isSimpleType(param.getClass())) {
                result = param.toString();
            } else {
                throw new IllegalArgumentException("Invalid parameter: " + param);
            }
        }
        return result;
    }

    /**
     * Only null falls back to defaultValue; a present but non-numeric string such as "abc" still
     * throws NumberFormatException.
     */
    public static Integer toInteger(@Nullable Object param, int defaultValue) {
        return (param == null) ? defaultValue : toInteger(param);
    }

    @Nullable
    public static Integer toInteger(@Nullable Object param) {
        Integer result = null;

        // Number input is narrowed with intValue, so 3.9 becomes 3 and a Long past the int range
        // wraps; a Short is accepted here even though toString would reject it.
        if (param instanceof Number) {
            result = ((Number) param).intValue();
        } else {

            String intStr = toString(param);
            if (intStr != null) {
                // Boolean values also reach this point, so true ends in NumberFormatException.
                result = Integer.parseInt(intStr);
            }
        }

        return result;
    }

    @Nullable
    public static Long toLong(@Nullable Object param) {
        Long result = null;

        // Doubles are truncated by longValue, so 2.5 becomes 2.
        if (param instanceof Number) {
            result = ((Number) param).longValue();
        } else {

            String longStr = toString(param);
            if (longStr != null) {
                result = Long.parseLong(longStr);
            }
        }

        return result;
    }

    public static Long toLong(@Nullable Object param, long defaultValue) {
        return (param == null) ? defaultValue : toLong(param);
    }

    public static boolean toBoolean(@Nullable Object param, boolean defaultValue) {

        // Any non-zero Number is true, so 0.5 gives true and 0 gives false. Strings are true only
        // for "true" in any letter case, and every other string gives false rather than the
        // default.
        if (param != null) {
            if (param instanceof Number) {
                Number number = (Number) param;
                defaultValue = number.doubleValue() != 0;
            } else {
                defaultValue = Boolean.parseBoolean(toString(param));
            }
        }
        return defaultValue;
    }

    @Nullable
    public static Date toDate(@Nullable Object param, @Nullable String[] possibleformats) {
        Date result = null;
        if (param != null) {

            // A Date is returned as is; only String input is tried against the formats.
            if (param instanceof Date) {
                result = (Date) param;
            } else if (param instanceof String) {

                String dateStr = toString(param);

                result = parseDate(dateStr, possibleformats);

            }

            // Fallback for Numbers and for strings that no format matched: the value is read as
            // epoch millis, so 0 gives the epoch start. Any failure, including
            // NumberFormatException or the rejection of an unsupported type, is swallowed so that
            // the descriptive error below is thrown instead.
            if (result == null) {
                try {
                    Long longDate = toLong(param);
                    result = longToDate(longDate);
                } catch (Exception e) {
                    // nothing to do here
                }
            }

            if (result == null) {
                StringBuilder sb = new StringBuilder("DateTime is malformed: " + param + ".");
                if (possibleformats == null) {
                    sb.append(" (Expected a Long format.");
                } else {
                    sb.append(" (Expected date formats: ");
                    for (int i = 0; i < possibleformats.length; i++) {
                        sb.append(possibleformats[i]);
                        if (i == possibleformats.length - 1) {
                            sb.append(").");
                        } else {
                            sb.append(", ");
                        }
                    }

                }
                throw new IllegalArgumentException(sb.toString());
            }
        }

        return result;
    }


    /**
     * possibleformats is sorted in place, so the caller's array is reordered by descending length.
     * Longer formats go first because SimpleDateFormat.parse stops once its pattern is satisfied
     * and ignores trailing text, so "yyyy-MM-dd" would otherwise match the start of a value
     * written as "yyyy-MM-dd HH:mm" and drop the time.
     */
    @Nullable
    private static Date parseDate(@Nullable String dateStr, @Nullable String[] possibleformats) {

        Date result = null;
        if (dateStr != null && possibleformats != null) {

            // try the formats starting with the longest ones
            Arrays.sort(possibleformats, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareByLength(lhs, rhs);
                }

                public int compareByLength(String lhs, String rhs) {
                    return rhs.length() - lhs.length();
                }
            });


            for (String format : possibleformats) {
                try {
                    // Locale.US keeps month and day names independent of the device locale, and a
                    // new formatter is built for each attempt.
                    result = new SimpleDateFormat(format, Locale.US).parse(dateStr);
                } catch (ParseException e) {
                    //nothing to do here
                }
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    @Nullable
    private static Date longToDate(@Nullable Long longDate) {
        return (longDate == null) ? null : new Date(longDate);
    }


    /**
     * Each Collection element goes through toString, so null elements stay null and unsupported
     * ones throw. A single value gives an immutable one-element list.
     */
    @Nullable
    public static List<String> toStringList(@Nullable Object param) {
        List<String> list = null;
        if (param != null) {
            if (param instanceof Collection) {
                Collection collection = (Collection) param;
                List<Object> objectList = Collections.list(Collections.enumeration(collection));
                list = new ArrayList<>(objectList.size());

                for (Object returnParam : objectList) {
                    list.add(toString(returnParam));
                }
            } else {
                String paramStr = toString(param);
                if (paramStr != null) {
                    list = Collections.singletonList(paramStr);
                }
            }

            if (list == null) {
                throw new IllegalArgumentException("Invalid parameter: " + param + ". Expected a Collection or a single String.");
            }
        }
        return list;
    }

    /**
     * Each element is converted with toDate using the same formats, so one element that cannot be
     * parsed fails the whole call.
     */
    @Nullable
    public static List<Date> toDateList(@Nullable Object param, @Nullable String[] possibleformats) {
        List<Date> list = null;
        if (param != null) {
            if (param instanceof Collection) {
                Collection collection = (Collection) param;
                List<Object> objectList = Collections.list(Collections.enumeration(collection));
                list = new ArrayList<>(objectList.size());

                for (Object returnParam : objectList) {
                    list.add(toDate(returnParam, possibleformats));
                }
            } else {
                Date date = toDate(param, possibleformats);
                if (date != null) {
                    list = Collections.singletonList(date);
                }
            }

            if (list == null) {
                throw new IllegalArgumentException("Invalid parameter: " + param + ". Expected a Collection or a single Date.");
            }
        }
        return list;
    }

    /**
     * Elements are converted with toInteger, so [1, "2", 3.7] gives [1, 2, 3].
     */
    @Nullable
    public static List<Integer> toIntegerList(@Nullable Object param) {
        List<Integer> list = null;
        if (param != null) {
            if (param instanceof Collection) {
                Collection collection = (Collection) param;
                List<Object> objectList = Collections.list(Collections.enumeration(collection));
                list = new ArrayList<>(objectList.size());

                for (Object returnParam : objectList) {
                    list.add(toInteger(returnParam));
                }
            } else {
                Integer intValue = toInteger(param);
                if (intValue != null) {
                    list = Collections.singletonList(intValue);
                }
            }

            if (list == null) {
                throw new IllegalArgumentException("Invalid parameter: " + param + ". Expected a Collection or a single Integer.");
            }
        }
        return list;
    }


    /**
     * Short, Byte, Character, BigDecimal and any other unlisted types are rejected by toString.
     */
    private static boolean isSimpleType(Class<?> aClass) {
        boolean isNatural = aClass.isPrimitive();
        isNatural = isNatural || aClass == String.class;
        isNatural = isNatural || aClass == Long.class;
        isNatural = isNatural || aClass == Double.class;
        isNatural = isNatural || aClass == Float.class;
        isNatural = isNatural || aClass == Integer.class;
        isNatural = isNatural || aClass == Boolean.class;
        return isNatural;
    }

}
