/*
 * Renders a GeneratedMessage as indented, protobuf-style text by reflecting over its class.
 * printFields sorts the public no-argument getters by name and decides which are repeated, map or
 * singular fields and whether each is set. It then hands every value, followed by the unknown
 * fields, to printField. printField expands lists and map entries, converts the name to snake case
 * and prints the value by type. For nested messages it recurses into printFields at two more
 * spaces of indent. Each field starts with a newline, so the output begins with a line break.
 */
package com.ixvitro.fairnote;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class MessageTextPrinter {
    /**
     * Fixed run of blanks that appendIndent copies from in chunks, so no new string is built per
     * indent.
     */
    public static final char[] SPACES = new char[80];

    static {
        Arrays.fill(SPACES, ' ');
    }

    public static void printFields(GeneratedMessage message, StringBuilder sb, int indent) {
        HashSet<String> setters = new HashSet<>();
        HashMap<String, Method> hazzers = new HashMap<>();
        TreeMap<String, Method> getters = new TreeMap<>();
        // Only methods declared on the message's own class are read, not inherited ones.
        Method[] declaredMethods = message.getClass().getDeclaredMethods();
        for (Method method : declaredMethods) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
                // Setters are recorded by name only, whatever their visibility or parameters, to
                // confirm below that a getter backs a singular field.
                if (method.getName().startsWith("set")) {
                    setters.add(method.getName());
                } else if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0) {
                    if (method.getName().startsWith("has")) {
                        hazzers.put(method.getName(), method);
                    } else if (method.getName().startsWith("get")) {
                        getters.put(method.getName(), method);
                    }
                }
            }
        }
        // TreeMap order means fields print alphabetically by getter name, e.g. getAge before
        // getName.
        for (Map.Entry<String, Method> entry : getters.entrySet()) {
            String name = entry.getKey().substring(3);
            // A getter such as getTagsList returning exactly List is a repeated field printed as
            // tags, once per element; OrBuilderList getters and a bare getList fall through to the
            // singular checks.
            if (name.endsWith("List") && !name.endsWith("OrBuilderList") && !name.equals("List")) {
                Method getter = entry.getValue();
                if (getter != null && getter.getReturnType().equals(List.class)) {
                    printField(sb, indent, name.substring(0, name.length() - 4),
                            GeneratedMessage.invokeMethod(getter, message));
                    continue;
                }
            }
            // For example, getLabelsMap returning exactly Map, public and not deprecated, prints
            // each entry as a labels block.
            if (name.endsWith("Map") && !name.equals("Map")) {
                Method getter = entry.getValue();
                if (getter != null && getter.getReturnType().equals(Map.class)
                        && !getter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(getter.getModifiers())) {
                    printField(sb, indent, name.substring(0, name.length() - 3),
                            GeneratedMessage.invokeMethod(getter, message));
                    continue;
                }
            }
            // A singular field needs a matching setter; a getXBytes getter is dropped when getX
            // also exists, leaving only getX to print.
            if (setters.contains("set".concat(name))
                    && (!name.endsWith("Bytes") || !getters.containsKey("get".concat(name.substring(0, name.length() - 5))))) {
                Method getter = entry.getValue();
                Method hasMethod = hazzers.get("has".concat(name));
                if (getter != null) {
                    Object value = GeneratedMessage.invokeMethod(getter, message);
                    boolean isSet;
                    if (hasMethod == null) {
                        // Without a has-method, a field counts as set when it differs from its default value
                        if (value instanceof Boolean) {
                            isSet = (Boolean) value;
                        } else if (value instanceof Integer) {
                            isSet = ((Integer) value).intValue() != 0;
                        } else if (value instanceof Float) {
                            // Raw bits make -0.0f count as set, since its bits are nonzero, while
                            // 0.0f does not.
                            isSet = Float.floatToRawIntBits(((Float) value).floatValue()) != 0;
                        } else if (value instanceof Double) {
                            isSet = Double.doubleToRawLongBits(((Double) value).doubleValue()) != 0L;
                        } else if (value instanceof String) {
                            isSet = !value.equals("");
                        } else if (value instanceof ImmutableBytes) {
                            isSet = !value.equals(ImmutableBytes.EMPTY);
                        } else if (value instanceof MessageLike) {
                            // Compares by identity with the instance from dynamicMethod(6), so an
                            // equal but distinct message still counts as set.
                            isSet = value != (GeneratedMessage) ((GeneratedMessage) value).dynamicMethod(6);
                        } else if (value instanceof Enum) {
                            isSet = ((Enum<?>) value).ordinal() != 0;
                        } else {
                            // Types not listed here, such as Long, are always printed.
                            isSet = true;
                        }
                    } else {
                        // An explicit has-method decides presence even when the value equals its
                        // default.
                        isSet = (Boolean) GeneratedMessage.invokeMethod(hasMethod, message);
                    }
                    if (isSet) {
                        printField(sb, indent, name, value);
                    }
                }
            }
        }
        UnknownFields unknownFields = message.unknownFields;
        if (unknownFields != null) {
            // Entries 0 to count-1 are printed under their field number, e.g. tag 26 gives name 26
            // >>> 3 = 3.
            for (int i = 0; i < unknownFields.count; i++) {
                // The tag's upper bits hold the field number
                printField(sb, indent, String.valueOf(unknownFields.tags[i] >>> 3), unknownFields.values[i]);
            }
        }
    }

    public static void appendIndent(int i, StringBuilder sb) {
        // Copies at most 80 spaces per pass: indent 170 appends 80, 80, then 10.
        while (i > 0) {
            char[] cArr = SPACES;
            int length = cArr.length;
            if (i <= length) {
                length = i;
            }
            sb.append(cArr, 0, length);
            i -= length;
        }
    }

    public static void printField(StringBuilder sb, int indent, String name, Object value) {
        // Lists and maps add no line of their own; each element or entry is printed under the same
        // name and indent.
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                printField(sb, indent, name, element);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                printField(sb, indent, name, entry);
            }
        } else {
            sb.append('\n');
            appendIndent(indent, sb);
            // Lower-cases the name and puts an underscore before each later capital, e.g. UserName
            // gives user_name and URL gives u_r_l; an empty name is printed as is.
            if (!name.isEmpty()) {
                // Convert the camel-case name to snake case
                StringBuilder snakeCase = new StringBuilder();
                snakeCase.append(Character.toLowerCase(name.charAt(0)));
                for (int i = 1; i < name.length(); i++) {
                    char c = name.charAt(i);
                    if (Character.isUpperCase(c)) {
                        snakeCase.append("_");
                    }
                    snakeCase.append(Character.toLowerCase(c));
                }
                name = snakeCase.toString();
            }
            sb.append(name);
            if (value instanceof String) {
                sb.append(": \"");
                String text = (String) value;
                boolean hasBackslash = false;
                boolean hasSingleQuote = false;
                boolean hasDoubleQuote = false;
                boolean printable = true;
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    // Anything outside printable ASCII (space through tilde) sends the whole
                    // string through TextEscaper on its UTF-8 bytes instead of the replacements
                    // below.
                    if (c < ' ' || c > '~') {
                        printable = false;
                        break;
                    }
                    if (c == '"') {
                        hasDoubleQuote = true;
                    } else if (c == '\'') {
                        hasSingleQuote = true;
                    } else if (c == '\\') {
                        hasBackslash = true;
                    }
                }
                if (!printable) {
                    text = TextEscaper.escapeBytes(text.getBytes(StandardCharsets.UTF_8));
                } else {
                    // Backslashes are doubled first so the ones added before quotes are not
                    // doubled again: it's becomes it\'s rather than it\\'s.
                    if (hasBackslash) {
                        text = text.replace("\\", "\\\\");
                    }
                    if (hasSingleQuote) {
                        text = text.replace("'", "\\'");
                    }
                    if (hasDoubleQuote) {
                        text = text.replace("\"", "\\\"");
                    }
                }
                sb.append(text);
                sb.append('"');
            } else if (value instanceof ImmutableBytes) {
                sb.append(": \"");
                ImmutableBytes bytes = (ImmutableBytes) value;
                int size = bytes.size();
                byte[] data;
                // Empty bytes use the shared ByteArrays.EMPTY; otherwise all size bytes are copied
                // out before escaping.
                if (size == 0) {
                    data = ByteArrays.EMPTY;
                } else {
                    data = new byte[size];
                    bytes.copyTo(size, data);
                }
                sb.append(TextEscaper.escapeBytes(data));
                sb.append('"');
            } else if (value instanceof GeneratedMessage) {
                sb.append(" {");
                // Nested messages recurse at indent + 2 and close with a brace on its own line at
                // the parent's indent.
                printFields((GeneratedMessage) value, sb, indent + 2);
                sb.append("\n");
                appendIndent(indent, sb);
                sb.append("}");
            } else if (value instanceof Map.Entry) {
                // A map entry prints as a block with key and value lines, e.g. name {, key: "a",
                // value: 1 and } spread over four lines.
                int entryIndent = indent + 2;
                sb.append(" {");
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
                printField(sb, entryIndent, "key", entry.getKey());
                printField(sb, entryIndent, "value", entry.getValue());
                sb.append("\n");
                appendIndent(indent, sb);
                sb.append("}");
            } else {
                // Numbers, booleans, enums and any other value print through toString after a
                // colon.
                sb.append(": ");
                sb.append(value);
            }
        }
    }
}
