package stub;

/** Stand-in management server calls (see EmdoServer). */
class QueryCalls
{
}
