package cn.solredor.newdida;

// Lets AppActivity ask the bound MatchService to watch the game's sign-up file.
interface AIDLMatchService {
    void checkMatch(String path);
}
