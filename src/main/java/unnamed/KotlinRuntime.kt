/*
 * Standalone static helpers: string joining and cutting, mapping Java class names to Kotlin names
 * or boxes, trimming stack traces, and checking arguments.
 */
package unnamed

/** The value that a CallbackAction hands to its handler. */
class Signal

interface SignalHandler {
    fun handle(signal: Signal)
}

interface KClass {
    fun getJClass(): Class<*>
}

interface ReflectiveDeclaration

object StringUtils {
    @JvmStatic
    fun substringAfter(s: String, delimiter: String): String = s.substringAfter(delimiter)
}

object Concat {
    /**
     * Nulls are written as the text "null", so of(null, "x", null) gives "nullxnull".
     */
    @JvmStatic
    fun of(a: String?, b: String?, c: String?): String = a + b + c
}

/**
 * MethodType.wrap turns a primitive return type into its box, so int gives Integer and void gives
 * Void. Other classes pass through unchanged.
 */
object ClassMapping {
    /** A primitive's box, else the class itself. */
    @JvmStatic
    fun javaObjectType(kClass: KClass): Class<*> = java.lang.invoke.MethodType.methodType(kClass.getJClass()).wrap().returnType()
}

object ClassLookup {
    @JvmStatic
    fun kotlinClass(jClass: Class<*>): KClass = ClassReference(jClass)
}

object StackTraces {
    /** Drops the frames up to the last one of [className], so that the trace starts at the caller. */
    @JvmStatic
    fun <T : Throwable> sanitize(throwable: T, className: String): T {
        val trace = throwable.stackTrace
        // With no frame of className, indexOfLast gives -1 and the whole trace is kept. For
        // example, a trace of A, X, B for class X becomes just B.
        val last = trace.indexOfLast { it.className == className }
        throwable.stackTrace = trace.copyOfRange(last + 1, trace.size)
        return throwable
    }
}

object CommonUtil {
    /**
     * The primitive name and the boxed java.lang name map to one Kotlin name, so "int" and
     * "java.lang.Integer" both give "kotlin.Int".
     */
    private val kotlinNames: Map<String, String> = HashMap<String, String>().apply {
        for ((primitive, box, name) in listOf(
            Triple("boolean", "Boolean", "Boolean"), Triple("char", "Character", "Char"),
            Triple("byte", "Byte", "Byte"), Triple("short", "Short", "Short"),
            Triple("int", "Integer", "Int"), Triple("float", "Float", "Float"),
            Triple("long", "Long", "Long"), Triple("double", "Double", "Double")
        )) {
            put(primitive, "kotlin.$name")
            put("java.lang.$box", "kotlin.$name")
        }
        put("java.lang.Object", "kotlin.Any")
        for (name in listOf("String", "CharSequence", "Throwable", "Number", "Comparable", "Enum", "Cloneable")) {
            put("java.lang.$name", "kotlin.$name")
        }
        put("java.lang.annotation.Annotation", "kotlin.Annotation")
        put("java.lang.Iterable", "kotlin.collections.Iterable")
        for (name in listOf("Iterator", "Collection", "List", "Set", "ListIterator", "Map")) {
            put("java.util.$name", "kotlin.collections.$name")
        }
        put("java.util.Map\$Entry", "kotlin.collections.Map.Entry")
    }

    @JvmStatic
    fun kotlinQualifiedName(javaName: String): String? = kotlinNames[javaName]

    /**
     * Keeps the part after the last dot: "java.util.Map$Entry" gives "Entry". Unknown names give
     * null.
     */
    @JvmStatic
    fun kotlinSimpleName(javaName: String): String? = kotlinNames[javaName]?.substringAfterLast('.')

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
