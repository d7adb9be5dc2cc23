package unnamed

/** The marker that every function type extends. */
interface FunctionMarker

/** A function object that knows how many arguments it takes. */
interface ArityFunction {
    fun getArity(): Int
}

/** The abstract base of function objects. */
abstract class LambdaBase(private val arity: Int) : ArityFunction, FunctionMarker {
    override fun getArity(): Int = arity
}

interface ZeroArgFunction : FunctionMarker {
    fun invoke(): Any?
}

interface OneArgFunction : FunctionMarker

interface TwoArgFunction : FunctionMarker {
    fun invoke(p1: Any?, p2: Any?): Any?
}

interface ThreeArgFunction : FunctionMarker
interface FourArgFunction : FunctionMarker
interface FiveArgFunction : FunctionMarker
interface SixArgFunction : FunctionMarker
interface SevenArgFunction : FunctionMarker
interface EightArgFunction : FunctionMarker
interface NineArgFunction : FunctionMarker
interface TenArgFunction : FunctionMarker
interface ElevenArgFunction : FunctionMarker
interface TwelveArgFunction : FunctionMarker
interface ThirteenArgFunction : FunctionMarker
interface FourteenArgFunction : FunctionMarker
interface FifteenArgFunction : FunctionMarker
interface SixteenArgFunction : FunctionMarker
interface SeventeenArgFunction : FunctionMarker
interface EighteenArgFunction : FunctionMarker
interface NineteenArgFunction : FunctionMarker
interface TwentyArgFunction : FunctionMarker
interface TwentyOneArgFunction : FunctionMarker
interface TwentyTwoArgFunction : FunctionMarker

/** Holds one mutable value. */
class ObjectHolder {
    @JvmField
    var value: Any? = null
}

/** The value that a CallbackAction hands to its handler. */
class Signal

interface SignalHandler {
    fun handle(signal: Signal)
}

/** The marker of read-only maps. */
interface ReadOnlyMarker

interface KClass {
    fun getJClass(): Class<*>
}

interface ReflectiveDeclaration

/** A pair of values. */
class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)

object ListUtils {
    @JvmStatic
    fun listOf(array: Array<*>): List<*> = array.asList()

    @JvmStatic
    fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")
}

object IterableUtils {
    @JvmStatic
    fun collectionSize(iterable: Iterable<*>): Int = if (iterable is Collection<*>) iterable.size else 10
}

object MapUtils {
    @JvmStatic
    fun toMap(pairs: List<ValuePair>): Map<Any?, Any?> {
        val map = LinkedHashMap<Any?, Any?>()
        for (pair in pairs) map[pair.first] = pair.second
        return map
    }
}

object StringUtils {
    @JvmStatic
    fun substringAfter(s: String, delimiter: String): String {
        val index = s.indexOf(delimiter)
        return if (index == -1) s else s.substring(index + delimiter.length)
    }
}

object Concat {
    @JvmStatic
    fun of(a: String?, b: String?, c: String?): String = a + b + c
}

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
        val last = trace.indexOfLast { it.className == className }
        throwable.stackTrace = trace.copyOfRange(last + 1, trace.size)
        return throwable
    }
}

object CommonUtil {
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

    @JvmStatic
    fun kotlinSimpleName(javaName: String): String? = kotlinNames[javaName]?.substringAfterLast('.')

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
